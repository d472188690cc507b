package meeting.events

import app.bridge.MeetingEvent

/** The meeting events that carry nothing but their kind; the launcher sends each under its own name. */
sealed class MeetingEventKind : MeetingEvent() {
    object MEETING_INIT_STARTED : MeetingEventKind()
    object MEETING_ROOM_JOIN_STARTED : MeetingEventKind()
    object MEETING_ROOM_LEAVE_STARTED : MeetingEventKind()
    object MEETING_ROOM_LEAVE_COMPLETED : MeetingEventKind()
    object MEETING_ENDED : MeetingEventKind()
}
