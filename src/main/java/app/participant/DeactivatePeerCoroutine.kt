/*
 * Deactivates one peer in media state, removes its video view when a matching participant and a
 * recorder state exist, and drops the id from the grid's secondary and quaternary sets.
 */
package app.participant

import app.log.BatchLogger
import java.util.concurrent.CancellationException

suspend fun deactivatePeerCoroutine(controller: ParticipantController, peerId: String) {
    val gridState = controller.gridState
    try {
        controller.mediaState.deactivatePeer(peerId)
        // Remove video view
        val participant = controller.participants.firstOrNull { it.participantId == peerId }
        participant?.let { controller.recorderState?.removeVideoView(it) }
        (gridState.secondary as LinkedHashSet<String>).remove(peerId)
        (gridState.quaternary as LinkedHashSet<String>).remove(peerId)
        BatchLogger.debug("ParticipantController::executeGridTransition::deactivated::$peerId")
    } catch (e: CancellationException) {
        // Other failures still remove the id from both sets, while cancellation skips that
        // cleanup.
        throw e
    } catch (e: Exception) {
        (gridState.secondary as LinkedHashSet<String>).remove(peerId)
        (gridState.quaternary as LinkedHashSet<String>).remove(peerId)
    }
}
