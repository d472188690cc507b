package app.socket

/**
 * Where the socket client's connection stands.
 */
enum class ConnectionState {
    CLOSED,
    CONNECTING,
    OPEN,
    CLOSING,
}
