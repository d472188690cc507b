package socket

import app.events.EventListener
import app.events.SocketEventHandler
import app.log.BatchLogger
import app.proto.BinaryDispatch
import app.socket.WebSocketClient
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame

/**
 * Hands what the socket client receives to the socket service: each binary frame goes first to
 * the service's listeners of its event, then to the client's event hub, where a pending request
 * with the frame's message id takes it as its reply (an error reply, event 65535, fails it).
 */
class Fmtp(private val service: SocketService) : SocketEventHandler {

    override fun onBinary(client: WebSocketClient, frame: Frame.Binary, message: BinaryDispatch) {
        val payload = message.payload.toByteArray()
        if (message.event != SocketEvent.ERROR_REPLY) {
            service.notifyListeners(message.messageId, message.event, payload)
        }
        client.eventHub.notifyListeners({ listener ->
            when (listener) {
                is PendingRequest ->
                    if (message.messageId != "" && listener.requestMessageId == message.messageId) {
                        if (message.event == SocketEvent.ERROR_REPLY) {
                            listener.job.completeExceptionally(
                                ServiceException("Request for event ${listener.event} failed: ${payload.decodeToString()}", 2),
                            )
                        } else {
                            listener.job.complete(payload)
                        }
                    }

                is EventListener -> listener.onEvent(message)
            }
        }, message.event)
    }

    override fun onOpen(client: WebSocketClient) {
        BatchLogger.infoWithContext("SocketService::socket open", null)
    }

    override fun onClose(client: WebSocketClient, reason: CloseReason) {
        BatchLogger.infoWithContext("SocketService::socket closed ${reason.code} ${reason.message}", null)
    }

    override fun onError(client: WebSocketClient, error: Exception) {
        BatchLogger.errorWithException("SocketService::socket error", error)
    }

    override fun onPingTimeout(client: WebSocketClient) {
        BatchLogger.infoWithContext("SocketService::ping timeout", null)
    }
}
