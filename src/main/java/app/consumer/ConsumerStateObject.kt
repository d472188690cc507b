/*
 * Plain snapshot of one consumer's state, holding the consumer id as a raw String rather than a
 * ConsumerId.
 */
package app.consumer

import app.plugin3.MediaKind

class ConsumerStateObject(
    val consumerId: String, // 0
    val trackId: String, // 1
    val streamId: String, // 2
    val screenShare: Boolean, // 3
    val paused: Boolean, // 4
    val kind: MediaKind, // 5
    val producingTransportId: String, // 6
    val producingPeerId: String, // 7
    val mimeType: String // 8
) {
    /**
     * The text covers seven of the nine fields; producingPeerId and mimeType are left out.
     */
    override fun toString(): String {
        return "ConsumerStateObject(consumerId='$consumerId', trackId='$trackId', streamId='$streamId', " +
            "screenShare=$screenShare, paused=$paused, kind=$kind, producingTransportId='$producingTransportId')"
    }
}
