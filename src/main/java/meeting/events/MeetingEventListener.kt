package meeting.events

/**
 * A controller that follows the meeting's events: a generic update, a handled notification, and a
 * peer id that the server changed. Each does nothing unless the controller overrides it.
 */
interface MeetingEventListener {
    fun onEvent() {}

    fun handle() {}

    fun onPeerIdChanged(previousPeerId: String, newPeerId: String) {}
}
