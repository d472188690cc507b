/*
 * Publishes participant events to the event sender: full update, active speaker, active list,
 * screen share, pin and unpin. Every send method follows the same steps on the one payload: clear
 * it, set the event name, put an args map, then pass argumentMap() to onEvent. Because each call
 * rewrites that shared map, calls on one instance must not overlap.
 */
package app.events2;

import app.media.MediaHub;
import app.participant.Participant;
import app.events.EventPayload;
import app.events.EventSender;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.HashMap;

import meeting.MeetingEventHandler;

public final class ParticipantEmitter implements MeetingEventHandler {
    public final EventSender channel;
    public final EventPayload payload = new EventPayload();

    public ParticipantEmitter(EventSender channel) {
        this.channel = channel;
    }

    public final void sendUpdate(MediaHub mediaHub) {
        payload.target.clear();
        payload.target.put("name", "onUpdate");
        // The participant list is whatever mediaHub.snapshot() returns, placed under
        // "participants" without further conversion.
        payload.target.put("args", MapsKt.hashMapOf(new kotlin.Pair("participants", mediaHub.snapshot())));
        channel.onEvent(payload.argumentMap());
    }

    public final void sendActiveSpeakerChanged(Participant participant) {
        payload.target.clear();
        payload.target.put("name", "onActiveSpeakerChanged");
        // A null participant is allowed here and is sent as a null value under "participant".
        payload.target.put("args", MapsKt.hashMapOf(new kotlin.Pair("participant", participant != null ? participant.toMap() : null)));
        channel.onEvent(payload.argumentMap());
    }

    public final void sendActiveParticipantsChanged(ArrayList active) {
        payload.target.clear();
        payload.target.put("name", "onActiveParticipantsChanged");
        ArrayList activeList = new ArrayList(CollectionsKt.collectionSizeOrDefault(active, 10));
        int size = active.size();
        int index = 0;
        while (index < size) {
            Object participant = active.get(index);
            index++;
            // Each element must be a Participant; the resulting list keeps the input order and
            // size.
            activeList.add(((Participant) participant).toMap());
        }
        payload.target.put("args", MapsKt.hashMapOf(new kotlin.Pair("active", activeList)));
        channel.onEvent(payload.argumentMap());
    }

    public final void sendScreenShareUpdate(Participant participant, boolean isEnabled) {
        payload.target.clear();
        payload.target.put("name", "onScreenShareUpdate");
        // isEnabled is boxed so it can sit in the args map beside the participant map.
        payload.target.put("args", MapsKt.hashMapOf(new kotlin.Pair("participant", participant.toMap()), new kotlin.Pair("isEnabled", Boolean.valueOf(isEnabled))));
        channel.onEvent(payload.argumentMap());
    }

    public final void sendParticipantPinned(Participant participant) {
        payload.target.clear();
        payload.target.put("name", "onParticipantPinned");
        // Unlike the active-speaker event, a null participant throws NullPointerException at
        // toMap(), after the payload has already been cleared and renamed.
        payload.target.put("args", MapsKt.hashMapOf(new kotlin.Pair("participant", participant.toMap())));
        channel.onEvent(payload.argumentMap());
    }

    public final void sendParticipantUnpinned(Participant participant) {
        payload.target.clear();
        payload.target.put("name", "onParticipantUnpinned");
        payload.target.put("args", MapsKt.hashMapOf(new kotlin.Pair("participant", participant.toMap())));
        channel.onEvent(payload.argumentMap());
    }
}
