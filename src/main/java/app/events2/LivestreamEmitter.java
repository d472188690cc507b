/*
 * Sends an "onLivestreamUpdate" event with a livestream's playback URL, meeting id, viewer count
 * and state. The shared payload is cleared and refilled on each call, and then its argumentMap()
 * result goes to the sender.
 */
package app.events2;

import app.events.EventPayload;
import app.events.EventSender;

import kotlin.collections.MapsKt;

import livestream.RtkLivestreamData;

import java.util.HashMap;

public final class LivestreamEmitter {
    public final EventSender channel;
    public final EventPayload payload = new EventPayload();

    public LivestreamEmitter(EventSender channel) {
        this.channel = channel;
    }

    public final void sendLivestreamUpdate(RtkLivestreamData data) {
        payload.target.clear();
        payload.target.put("name", "onLivestreamUpdate");
        HashMap dataMap = new HashMap();
        dataMap.put("playbackUrl", data.getPlaybackUrl());
        dataMap.put("meetingId", data.getMeetingId());
        dataMap.put("viewerCount", data.getViewerCount());
        // Only the "state" entry of the state's own map is copied, so if that key is absent the
        // value sent is null.
        dataMap.put("state", data.getState().toMap().get("state"));
        payload.target.put("args", MapsKt.hashMapOf(new kotlin.Pair("data", dataMap)));
        channel.onEvent(payload.argumentMap());
    }
}
