package socket

/**
 * A listener of one socket event: handed the message id, the event id and the payload of each
 * frame of it.
 */
fun interface SocketListener {
    fun onEvent(message: String, eventCode: Int, data: ByteArray?)
}

/** The listener type under the name SocketService takes it by. */
typealias SocketEventListener = SocketListener
