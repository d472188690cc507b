/*
 * Meeting metadata event: id, optional title and start time, type and optional design token.
 */
package meeting.events

import app.bridge.MeetingEvent
import app.permissions.RtkDesignToken

internal class MetaUpdated(
    val meetingId: String,
    val meetingTitle: String?,
    val meetingStartedTimestamp: String?,
    val meetingType: String,
    val designToken: RtkDesignToken?
) : MeetingEvent()
