/*
 * One waiting-list entry; updateWaitlist diffs entries by userId, not peerId.
 */
package app.waitingroom

data class WaitlistedParticipant(
    val peerId: String,
    val userId: String,
    val displayName: String,
    val picture: String?,
    val customParticipantId: String?,
    val presetName: String?,
)
