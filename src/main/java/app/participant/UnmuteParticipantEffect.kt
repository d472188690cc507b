/*
 * Asks the participant's host controller to unmute video for this participant's id.
 */
package app.participant

internal suspend fun unmuteParticipant(participant: Participant) {
    participant.hostController.unmuteVideo(participant.participantId)
}
