package app.self

import app.participant.Participant
import app.participant.ParticipantController

/** The room's screen shares, read from the participant controller at each call. */
class ScreenShares(private val controller: ParticipantController) {
    /** The joined participants sharing their screen now. */
    fun active(): List<Participant> = controller.participants.snapshot().filter { it.screenShareActive }
}
