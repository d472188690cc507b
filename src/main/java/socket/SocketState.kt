package socket

import app.socket.ConnectFailed
import app.socket.Connected
import app.socket.Disconnected
import app.socket.ReconnectAttempt
import app.socket.ReconnectState

/**
 * The signalling socket's connection as listeners see it: where it stands, whether the last
 * connect was a reconnection, the reconnection attempt number and whether reconnecting gave up.
 */
data class SocketState(
    val state: ConnectionState,
    val reconnected: Boolean = false,
    val reconnectionAttempt: Int = 0,
    val isReconnectionFailure: Boolean = false,
)

/**
 * The state a connection action of the socket client leaves the socket in: a reconnection's attempt
 * is reconnecting, its success connected again and giving up a failed reconnection; null for an
 * action that changes none (connecting, a failed attempt that is tried again).
 */
fun socketStateOf(action: Any?): SocketState? = when (action) {
    Connected -> SocketState(ConnectionState.CONNECTED)
    is Disconnected -> SocketState(ConnectionState.DISCONNECTED)
    is ReconnectAttempt -> SocketState(ConnectionState.RECONNECTING, reconnectionAttempt = action.attempt)
    ReconnectState.RECONNECTED -> SocketState(ConnectionState.CONNECTED, reconnected = true)
    ConnectFailed -> SocketState(ConnectionState.FAILED)
    ReconnectState.GAVE_UP -> SocketState(ConnectionState.FAILED, isReconnectionFailure = true)
    else -> null
}
