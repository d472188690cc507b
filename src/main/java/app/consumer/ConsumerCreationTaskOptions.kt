/*
 * Immutable set of values that describes one consumer still to be created: remote track and stream
 * ids, screen-share and paused flags, media kind, producing peer and transport, MIME type,
 * producer id and app data.
 */
package app.consumer

import app.plugin3.MediaKind
import app.producer.ProducerId

class ConsumerCreationTaskOptions(
    val consumerId: ConsumerId, // 0
    val trackId: String, // 1
    val streamId: String, // 2
    val screenShare: Boolean, // 3
    val paused: Boolean, // 4
    val kind: MediaKind, // 5
    val producingPeerId: String, // 6
    val producingTransportId: String, // 7
    val mimeType: String, // 8
    val producerId: ProducerId, // 9
    val appData: LinkedHashMap<String, Any?> // 10
) {
    /**
     * Prints all eleven fields, with string ids in quotes and appData shown in full.
     */
    override fun toString(): String {
        return "ConsumerCreationTaskOptions(consumerId=$consumerId, trackId='$trackId', streamId='$streamId', " +
            "screenShare=$screenShare, paused=$paused, kind=$kind, producingPeerId='$producingPeerId', " +
            "producingTransportId='$producingTransportId', mimeType='$mimeType', producerId=$producerId, appData=$appData)"
    }
}
