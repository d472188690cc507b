package app.participant

import app.log.BatchLogger

suspend fun activatePendingPeerCoroutine(
    controller: ParticipantController,
    entry: Participant,
) {
    val gridState = controller.gridState
    val peerId = entry.participantId
    try {
        // The peer is marked joined whether activation succeeds or throws, and only the log line
        // differs.
        controller.mediaState.activatePeers(listOf(peerId))
        gridState.markJoined(peerId)
        BatchLogger.debug("ParticipantController::onPeerJoined::activated_pending_peer::$peerId")
    } catch (e: Exception) {
        BatchLogger.errorWithException("ParticipantController::onPeerJoined::activation_failed::$peerId", e)
        gridState.markJoined(peerId)
    }
}
