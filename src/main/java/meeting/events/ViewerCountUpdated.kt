package meeting.events

import app.bridge.MeetingEvent

/**
 * The number of peers watching the livestream changed; sent as onViewerCountUpdated.
 */
internal class ViewerCountUpdated(
    val count: Int
) : MeetingEvent()
