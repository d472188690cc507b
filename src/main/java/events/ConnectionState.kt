package events

/** The connection state the unified-plan handler reports. */
enum class ConnectionState { New, Connecting, Connected, Failed, Disconnected, Closed }
