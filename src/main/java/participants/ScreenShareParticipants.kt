package participants

import app.meeting.VideoParticipant
import app.participant.ParticipantController

/** The participants sharing their screen, each with the screen-share track the SFU client set. */
class ScreenShareParticipants(private val controller: ParticipantController) {
    fun getActive(): List<VideoParticipant> =
        controller.participants.snapshot().filter { it.screenShareActive }.map { participant ->
            VideoParticipant(participant).also { it.screenShareTrack = participant.screenShareTrack }
        }
}
