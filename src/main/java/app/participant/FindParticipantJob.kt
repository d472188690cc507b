/*
 * Finds the first waiting-room request whose userId equals the given id and accepts it. If there
 * is no match, nothing happens.
 */
package app.participant

import app.media.MediaHub
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.findParticipantJob(hub: MediaHub, participantId: String) {
    hub.stageStateSource.waitingRoom.firstOrNull { it.userId == participantId }?.let { targetRequest ->
        hub.stageStateSource.acceptWaitlistedRequest(targetRequest)
    }
}
