package app.events

import app.proto.BinaryDispatch
import app.socket.WebSocketClient
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame

/**
 * What the socket client tells the one who connected it: the connection opened, closed, failed
 * or timed out waiting for a ping, and each text or binary frame that came in (binary frames
 * already decoded).
 */
interface SocketEventHandler {
    fun onOpen(client: WebSocketClient) {}

    fun onClose(client: WebSocketClient, reason: CloseReason) {}

    fun onError(client: WebSocketClient, error: Exception) {}

    fun onPingTimeout(client: WebSocketClient) {}

    fun onText(client: WebSocketClient, frame: Frame.Text) {}

    fun onBinary(client: WebSocketClient, frame: Frame.Binary, message: BinaryDispatch)
}
