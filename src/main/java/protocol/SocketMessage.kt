package protocol

/**
 * One decoded socket frame as DeferredTask kind 1 delivers it: the event id, the message id (a
 * request and its reply share it) and the payload, if the frame has one.
 */
class SocketMessage(
    val event: Int,
    val messageId: String,
    val payload: Payload?,
) {
    /** The frame's payload bytes. */
    class Payload(private val bytes: ByteArray) {
        fun content(): ByteArray = bytes
    }
}
