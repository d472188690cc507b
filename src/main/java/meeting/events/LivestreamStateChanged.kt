/*
 * Livestream transition event holding the previous and new state, with optional livestream
 * details.
 */
package meeting.events

import app.bridge.MeetingEvent
import livestream.RtkLivestreamData
import livestream.LivestreamState

internal class LivestreamStateChanged(
    val oldState: LivestreamState,
    val newState: LivestreamState,
    val details: RtkLivestreamData?
) : MeetingEvent()
