package io.ktor.client

import app.socket.WebSocketClient
import protocol.SocketMessage
import socket.PendingRequest

/**
 * Hands a delivered frame to one listener of the socket client's event hub: a request waiting for
 * this message id gets the payload (an empty one when the frame has none); other listeners are
 * left alone.
 */
class b_2(
    private val client: WebSocketClient,
    private val message: SocketMessage,
) : (Any) -> Unit {
    override fun invoke(listener: Any) {
        if (listener is PendingRequest && message.messageId != "" && listener.requestMessageId == message.messageId) {
            listener.job.complete(message.payload?.content() ?: ByteArray(0))
        }
    }
}
