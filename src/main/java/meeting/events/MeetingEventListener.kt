package meeting.events

/**
 * A controller that follows the meeting's events: a generic update, a handled notification, a
 * peer id that the server changed, and the socket's open, message, call and close. Each does
 * nothing unless the controller overrides it.
 */
interface MeetingEventListener {
    fun onEvent() {}

    fun handle() {}

    fun onPeerIdChanged(previousPeerId: String, newPeerId: String) {}

    fun invokeOnOpen() {}

    fun invokeOnMessage() {}

    fun invokeOnCall() {}

    fun invokeOnClose() {}
}
