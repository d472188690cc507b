package livestream

import meeting.events.MeetingEventListener

/** The livestream as the meeting's callers reach it: its controller. */
class LivestreamApi(val controller: MeetingEventListener)
