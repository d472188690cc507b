package events

/**
 * An event of a peer connection, as the unified-plan handler reports it on its event flow.
 */
data class ConnectionEvent(val payload: Any)
