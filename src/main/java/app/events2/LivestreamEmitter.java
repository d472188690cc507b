package app.events2;

import app.camera.TaggedWrapper;
import app.plugin3.PluginHandler;

import kotlin.collections.MapsKt;

import livestream.LivestreamData;

import java.util.HashMap;

public final class LivestreamEmitter {
    public final PluginHandler channel;
    public final TaggedWrapper payload = new TaggedWrapper(21);

    public LivestreamEmitter(PluginHandler channel) {
        this.channel = channel;
    }

    /**
     * A null data throws before dispatch, leaving the payload named but without args until the
     * next send clears it.
     */
    public final void sendLivestreamUpdate(LivestreamData data) {
        ((HashMap) payload.body).clear();
        ((HashMap) payload.body).put("name", "onLivestreamUpdate");
        HashMap dataMap = new HashMap();
        dataMap.put("playbackUrl", data.playbackUrl);
        dataMap.put("meetingId", data.meetingId);
        dataMap.put("viewerCount", data.viewerCount);
        // Only the "state" entry of the state's map is forwarded. If that key is absent, null is
        // stored.
        dataMap.put("state", data.state.toMap().get("state"));
        ((HashMap) payload.body).put("args", MapsKt.hashMapOf(new kotlin.Pair("data", dataMap)));
        channel.dispatchMethodCall(payload.getArgs());
    }
}
