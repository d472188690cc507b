package app.socket

/**
 * How the socket client behaves. [flags] holds the switches: 1 answers the server's pings and
 * watches for their timeout, 2 retries a failed connect, 4 reconnects after a dropped connection.
 */
class SocketConfig(
    val legacy: Boolean,
    flags: Int,
) {
    val pingEnabled: Boolean = flags and 1 != 0
    val retryOnConnectFailure: Boolean = flags and 2 != 0
    val reconnectEnabled: Boolean = flags and 4 != 0
}
