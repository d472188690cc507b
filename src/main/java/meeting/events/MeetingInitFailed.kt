package meeting.events

import app.bridge.MeetingEvent
import errors.MeetingError

/** Initialization failed; listeners get onMeetingInitFailed with the error. */
internal class MeetingInitFailed(val exception: MeetingError) : MeetingEvent()
