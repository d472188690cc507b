package meeting.events

import app.bridge.MeetingEvent
import livestream.LivestreamData

/**
 * Details, possibly null, reach listeners before the error message does.
 */
internal class LivestreamError(
    val message: String,
    val details: LivestreamData?
) : MeetingEvent()
