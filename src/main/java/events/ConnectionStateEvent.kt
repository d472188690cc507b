package events

/** The peer connection reached [state]. */
data class ConnectionStateEvent(val state: ConnectionState)
