/*
 * Livestream failure event: a message plus optional livestream details.
 */
package meeting.events

import app.bridge.MeetingEvent
import livestream.RtkLivestreamData

internal class LivestreamError(
    val message: String,
    val details: RtkLivestreamData?
) : MeetingEvent()
