package app.poll

import app.self.SelfParticipantState
import app.waitlist.WaitListStatus

/**
 * The local participant's place in the waiting room, as the waitlist branch of [EventRouter] sets
 * it. Kept among the participant's attributes; NONE until the server answers a request.
 */
internal var SelfParticipantState.status: WaitListStatus
    get() = attributes["waitlistStatus"] as? WaitListStatus ?: WaitListStatus.NONE
    set(value) {
        attributes["waitlistStatus"] = value
    }
