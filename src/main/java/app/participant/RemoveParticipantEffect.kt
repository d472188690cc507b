/*
 * Asks the participant's host controller to kick the peer with this participant's id.
 */
package app.participant

internal suspend fun removeParticipant(participant: Participant) {
    participant.hostController.kickPeer(participant.participantId)
}
