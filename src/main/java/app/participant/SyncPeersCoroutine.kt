package app.participant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only launches coroutines and returns at once, so deactivations and the batch activation run with
 * no ordering between them.
 */
fun syncPeersCoroutine(
    scope: CoroutineScope,
    peerSource: GridTransition,
    controller: ParticipantController,
) {
    // Deactivate old peers, skipping self
    peerSource.toDeactivate
        .filter { peerId -> peerId != controller.selfParticipant.id }
        .forEach { peerId ->
            scope.launch { deactivatePeerCoroutine(controller, peerId) }
        }

    // Activate new peers, skipping self - batch only peers that exist in participants list
    val validPeerIds = peerSource.toActivate
        .filter { peerId -> peerId != controller.selfParticipant.id }
        .filter { peerId -> controller.participants.any { it.participantId == peerId } }

    // An empty batch launches nothing.
    if (validPeerIds.isNotEmpty()) {
        scope.launch { activatePeerBatchCoroutine(controller, validPeerIds) }
    }
}
