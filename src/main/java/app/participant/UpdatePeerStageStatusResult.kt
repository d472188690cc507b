/*
 * Pairs a peer's stage status from before an update with the updated participant.
 */
package app.participant

import app.stage.StageParticipant

internal data class UpdatePeerStageStatusResult(
    val oldStageStatus: StageParticipant,
    val updatedPeer: Participant
)
