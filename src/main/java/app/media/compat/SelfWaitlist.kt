package app.media.compat

import app.poll.status
import app.self.SelfParticipantState
import app.waitlist.WaitListStatus

/**
 * The waiting-room status that participant JSON reports, as the waitlist branch of the poll
 * EventRouter keeps it.
 */
internal val SelfParticipantState.waitlistStatus: WaitListStatus
    get() = status
