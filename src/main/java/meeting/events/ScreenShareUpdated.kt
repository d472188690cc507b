package meeting.events

import app.bridge.MeetingEvent
import app.participant.Participant

/**
 * The participants sharing their screen changed; forwarded as onScreenShareUpdate.
 */
internal class ScreenShareUpdated(val screenShares: List<Participant>) : MeetingEvent()
