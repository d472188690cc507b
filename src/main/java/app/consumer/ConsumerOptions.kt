/*
 * Immutable inputs from which Consumer builds itself: ids, producing peer and transport, kind,
 * paused flag, MIME type, app data, local id, handler, track and optional SSRC.
 */
package app.consumer

import client.MediaUnifiedPlanClient
import app.plugin3.MediaKind
import app.plugin3.MediaTrack
import app.producer.ProducerId

/**
 * paused and track are nullable here, but Consumer's constructor throws if either is null; ssrc
 * may stay null.
 */
class ConsumerOptions(
    val id: ConsumerId, // 0
    val producerId: ProducerId, // 1
    val producingPeerId: String, // 2
    val producingTransportId: String, // 3
    val kind: MediaKind, // 4
    val paused: Boolean?, // 5
    val mimeType: String, // 6
    val appData: LinkedHashMap<String, Any?>, // 7
    val localId: String, // 8
    val handler: MediaUnifiedPlanClient, // 9
    val track: MediaTrack?, // 10
    val ssrc: Long? // 11
) {
    /**
     * reuseTrack=true is printed as fixed text because this class has no such field.
     */
    override fun toString(): String {
        return "ConsumerOptions(id=$id, producerId=$producerId, producingPeerId='$producingPeerId', " +
            "producingTransportId='$producingTransportId', kind=$kind, paused=$paused, mimeType=$mimeType, " +
            "appData=$appData, localId='$localId', handler=$handler, track=$track, reuseTrack=true, ssrc=$ssrc)"
    }
}
