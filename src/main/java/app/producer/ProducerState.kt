package app.producer

/**
 * Producer status
 *
 * @property producerId Producer ID
 * @property producingPeerId ID of the peer who created the producer
 * @property producingTransportId Transport ID for the producer
 * @property kind Media Kind
 * @property paused Whether the producer is paused
 * @property screenShare Whether the producer shares the screen
 * @property mimeType MIME type indicating the codec information of the producer.
 */
class ProducerState(
    val producerId: ProducerId,
    val producingPeerId: String,
    val producingTransportId: String?,
    val kind: String?,
    var paused: Boolean,
    val screenShare: Boolean,
    val mimeType: String?,
) {
    /**
     * paused is the only mutable field, so the same instance can print different text over time;
     * producerId appears in its ProducerId(value=...) form.
     */
    override fun toString(): String {
        return "ProducerState(" +
                "producerId=$producerId, " +
                "producingPeerId=$producingPeerId, " +
                "producingTransportId=$producingTransportId, " +
                "kind=$kind, " +
                "paused=$paused, " +
                "screenShare=$screenShare, " +
                "mimeType=$mimeType" +
                ")"
    }
}
