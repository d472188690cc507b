package participants

import app.meeting.VideoParticipant
import app.participant.ParticipantController

/**
 * The meeting's participants as video views show them: the joined ones other than the local
 * user, and the active screen shares.
 */
class MeetingParticipants(private val controller: ParticipantController) {
    val screenShares: ScreenShareParticipants get() = ScreenShareParticipants(controller)

    fun getJoined(): List<VideoParticipant> {
        val selfId = controller.selfParticipant.id
        return controller.participants.snapshot().filter { it.id != selfId }.map { VideoParticipant(it) }
    }
}
