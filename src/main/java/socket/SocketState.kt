package socket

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
