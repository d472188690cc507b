package app.participant

import app.log.BatchLogger
import kotlin.coroutines.cancellation.CancellationException

suspend fun activatePendingPeerCoroutine(
    controller: ParticipantController,
    entry: Participant,
) {
    val gridState = controller.gridState
    val peerId = entry.participantId
    try {
        // The peer is marked joined whether activation succeeds or fails, and only the log line
        // differs.
        controller.mediaState.activatePeers(listOf(peerId))
        gridState.markJoined(peerId)
        BatchLogger.debug("ParticipantController::onPeerJoined::activated_pending_peer::$peerId")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        BatchLogger.errorWithException("ParticipantController::onPeerJoined::activation_failed::$peerId", e)
        gridState.markJoined(peerId)
    }
}
