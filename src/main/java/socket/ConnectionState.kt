package socket

/**
 * Where the signalling socket's connection stands, as reported to listeners.
 */
enum class ConnectionState {
    CONNECTED,
    DISCONNECTED,
    RECONNECTING,
    FAILED,
}
