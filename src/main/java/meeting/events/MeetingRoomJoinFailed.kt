package meeting.events

import app.bridge.MeetingEvent
import errors.MeetingError

/** Joining the room failed; listeners get onMeetingRoomJoinFailed with the error. */
internal class MeetingRoomJoinFailed(val exception: MeetingError) : MeetingEvent()
