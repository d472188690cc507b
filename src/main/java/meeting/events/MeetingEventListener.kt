package meeting.events

import app.websocket.WebSocketJoinRoomModel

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

    /** The room socket's connection states. */
    fun onConnecting() {}

    fun onReconnecting() {}

    fun onReconnected() {}

    fun onError() {}

    fun onIdle() {}

    /** The room: joined (with the join payload), left, ended for everyone. */
    fun onRoomJoined(joinRoom: WebSocketJoinRoomModel) {}

    fun onRoomLeft() {}

    fun onMeetingEnded() {}

    // app/call2 (StageEventListener): the room's lifecycle and raw socket events.
    fun onRoomClosed() {}

    fun onRoomStarted() {}

    fun onReady() {}

    fun leaveRoom() {}

    fun onRoomState(joinDto: WebSocketJoinRoomModel) {}

    fun refreshParticipants() {}

    fun onRoomStateUpdated() {}

    fun refreshLocalMedia() {}

    fun onSocketEvent(type: String, msg: String) {}
}
