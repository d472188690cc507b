package app.participant

import app.stage.StageParticipant
import kotlinx.coroutines.CoroutineScope

/**
 * Sets a remote peer's stage status; null when no participant has [peerId], otherwise the peer
 * with the status it had before.
 */
internal class UpdatePeerStageStatusCoroutine(
    private val participantController: ParticipantController,
    private val stageStatus: StageParticipant,
    private val peerId: String,
) : suspend (CoroutineScope) -> UpdatePeerStageStatusResult? {
    override suspend fun invoke(scope: CoroutineScope): UpdatePeerStageStatusResult? {
        val participant = participantController.participants.find { it.id == peerId } ?: return null
        val old = participant.stageStatus
        participant.stageStatus = stageStatus
        return UpdatePeerStageStatusResult(old, participant)
    }
}
