package meeting.events

import app.bridge.MeetingEvent

/**
 * A step of the room's lifecycle with no listener call of its own. The steps listeners do hear
 * are named here by the event kind they are sent as.
 */
open class RoomState : MeetingEvent() {
    companion object {
        val INIT_STARTED: MeetingEvent = MeetingEventKind.MEETING_INIT_STARTED
        val LEAVE_STARTED: MeetingEvent = MeetingEventKind.MEETING_ROOM_LEAVE_STARTED
        val LEFT: MeetingEvent = MeetingEventKind.MEETING_ROOM_LEAVE_COMPLETED
    }
}
