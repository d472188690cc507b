package socket

/**
 * A listener of one family of socket frames: the sender's message id (from), the event id (type)
 * and the payload, null for a frame without one.
 */
interface SocketMessageListener : SocketListener {
    fun onMessage(from: String, type: Int, data: ByteArray?)

    override fun onEvent(message: String, eventCode: Int, data: ByteArray?) = onMessage(message, eventCode, data)
}
