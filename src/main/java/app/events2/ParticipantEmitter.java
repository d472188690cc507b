package app.events2;

import app.media.MediaHub;
import app.camera.TaggedWrapper;
import app.participant.Participant;
import app.plugin3.PluginHandler;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.HashMap;

import meeting.MeetingEventHandler;

public final class ParticipantEmitter implements MeetingEventHandler {
    public final PluginHandler channel;
    public final TaggedWrapper payload = new TaggedWrapper(21);

    public ParticipantEmitter(PluginHandler channel) {
        this.channel = channel;
    }

    /**
     * The payload map is shared by every send method here, so sends must not run concurrently.
     */
    public final void sendUpdate(MediaHub mediaHub) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onUpdate");
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(new kotlin.Pair("participants", mediaHub.collectRoomState())));
        channel.dispatchMethodCall(payload.getArgs());
    }

    /**
     * This is the only send here that accepts a null participant; it forwards null under
     * "participant".
     */
    public final void sendActiveSpeakerChanged(Participant participant) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onActiveSpeakerChanged");
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(new kotlin.Pair("participant", participant != null ? participant.toMap() : null)));
        channel.dispatchMethodCall(payload.getArgs());
    }

    public final void sendActiveParticipantsChanged(ArrayList active) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onActiveParticipantsChanged");
        ArrayList activeList = new ArrayList(CollectionsKt.collectionSizeOrDefault(active, 10));
        int size = active.size();
        int index = 0;
        while (index < size) {
            Object participant = active.get(index);
            index++;
            // Each element must be a Participant, or ClassCastException is thrown; the list order
            // is kept.
            activeList.add(((Participant) participant).toMap());
        }
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(new kotlin.Pair("active", activeList)));
        channel.dispatchMethodCall(payload.getArgs());
    }

    /**
     * The participant is dereferenced, so null throws NullPointerException after "name" is already
     * set but before dispatch.
     */
    public final void sendScreenShareUpdate(Participant participant, boolean isEnabled) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onScreenShareUpdate");
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(new kotlin.Pair("participant", participant.toMap()), new kotlin.Pair("isEnabled", Boolean.valueOf(isEnabled))));
        channel.dispatchMethodCall(payload.getArgs());
    }

    /**
     * Requires a non-null participant. Pinned and unpinned differ only in the event name.
     */
    public final void sendParticipantPinned(Participant participant) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onParticipantPinned");
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(new kotlin.Pair("participant", participant.toMap())));
        channel.dispatchMethodCall(payload.getArgs());
    }

    public final void sendParticipantUnpinned(Participant participant) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onParticipantUnpinned");
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(new kotlin.Pair("participant", participant.toMap())));
        channel.dispatchMethodCall(payload.getArgs());
    }
}
