package app.events

/**
 * A listener of the socket client's event hub. It is handed each connection action
 * (app.socket.Participant) and each decoded frame (app.proto.BinaryDispatch) of the event id it
 * was registered under.
 */
fun interface EventListener {
    fun onEvent(event: Any?)
}
