package app.participant

import app.log.BatchLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * The coroutine blocks and flow steps that ParticipantController starts, one class each, as the
 * controller constructs them.
 */

/** Each room peer-info event (join or leave) is handled by peerEventHandler. */
class PeerEventHandler(private val controller: ParticipantController) : suspend (PeerEvent) -> Unit {
    override suspend fun invoke(event: PeerEvent) = peerEventHandler(controller, event)
}

/** A new top-priority peer refreshes the first grid page; the flow's first value (none yet) does not. */
class PeerSourceCollector(private val controller: ParticipantController) : suspend (Any?) -> Unit {
    override suspend fun invoke(topPeer: Any?) {
        if (topPeer != null) controller.refreshGrid(false)
    }
}

/** A joined participant that the grid was waiting for is activated in the media room. */
class SyncParticipantJob(
    private val controller: ParticipantController,
    private val participant: Participant,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activatePendingPeerCoroutine(controller, participant)
}

/** A participant added while the first page shows refreshes that page. */
class PendingSyncJob(private val controller: ParticipantController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = controller.refreshGrid(false)
}

/** The latest requested first page is applied after its short wait (pendingSyncJob). */
class GridRefreshJob(private val controller: ParticipantController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = pendingSyncJob(controller)
}

/** A participant added while a later page shows reloads that page. */
class PageSyncJob(
    private val controller: ParticipantController,
    private val page: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = controller.setPage(page)
}

/** A new pin refreshes the first page, where the pinned peer is placed. */
class PinPeerJob(
    private val controller: ParticipantController,
    private val peerId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = controller.refreshGrid(true)
}

/** New peer ranks refresh the first page. */
class PeerOrderJob(private val controller: ParticipantController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = controller.refreshGrid(false)
}

/**
 * Runs a peer action on the tile listener of the participant with this id. Nothing happens when
 * no participant has the id or its tile has no listener.
 */
class PeerWithAction(
    private val controller: ParticipantController,
    private val participantId: String,
    private val action: (Any?) -> Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val listener = controller.participants.find { it.participantId == participantId }?.stateListener ?: return
        action(listener)
    }
}

/** Applies one grid transition. */
class GridTransitionJob(
    private val transition: GridTransition,
    private val controller: ParticipantController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = controller.executeGridTransition(transition)
}

/** Deactivates and activates the transition's peers inside the controller's supervisor scope. */
class ParticipantGridSync(
    private val transition: GridTransition,
    private val controller: ParticipantController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = syncPeersCoroutine(scope, transition, controller)
}

/**
 * Clears the current pin. A pinned self is unpinned through the self controller; a pinned peer
 * loses the pin, and its tile and the emitters hear the unpin when it is still a participant.
 */
class PinResetTask(private val controller: ParticipantController) : () -> Unit {
    override fun invoke() {
        // A failure while reading the self participant counts as not pinned.
        val selfPinned = runCatching { controller.selfParticipant.isPinned }.getOrDefault(false)
        if (selfPinned) {
            val selfController = controller.selfParticipant.session
            selfController.coroutineScope.launch(block = app.self.SelfUnpinJob(selfController))
            return
        }
        val currentPinnedPeerId = controller.pinnedPeerId ?: return
        BatchLogger.debug("ParticipantController::setCurrentPeerAsNotPinned::$currentPinnedPeerId")
        val peer = controller.participants.find { it.participantId == currentPinnedPeerId }
        // The pin is cleared before either event goes out.
        controller.pinnedPeerId = null
        if (peer != null) {
            controller.withPeer(peer.participantId, ParticipantEventHandler(peer, 14))
            controller.dispatchAction(ParticipantEventHandler(peer, 15))
        }
    }
}
