/*
 * Activates a peer batch in media state, then marks each joined in grid state; on any other
 * failure it logs and still marks all of them joined.
 */
package app.participant

import app.log.BatchLogger
import java.util.concurrent.CancellationException

suspend fun activatePeerBatchCoroutine(controller: ParticipantController, peerIds: List<String>) {
    val gridState = controller.gridState
    try {
        controller.mediaState.activatePeers(peerIds)
        peerIds.forEach { peerId ->
            gridState.markJoined(peerId)
            BatchLogger.debug("ParticipantController::executeGridTransition::activated::$peerId")
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of falling into the fallback.
        throw e
    } catch (e: Exception) {
        BatchLogger.errorWithException("ParticipantController::executeGridTransition::batch_activation_failed", e)
        // Fallback: mark all as joined
        peerIds.forEach { gridState.markJoined(it) }
    }
}
