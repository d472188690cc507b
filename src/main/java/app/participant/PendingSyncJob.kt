package app.participant

import kotlinx.coroutines.delay

private suspend fun pendingSyncJob(controller: ParticipantController) {
    // pendingPage is read only after this 100 ms wait, so a value set during it is the one
    // applied.
    delay(100L)
    controller.pendingPage?.let { (userIds, joined) ->
        val tracker = controller.peerTracker
        val pendingParticipants = controller.pendingParticipants
        // Captured before the clear so that membership changes can be detected below.
        val previousUserIds = pendingParticipants.items.map { it.userId }.toSet()
        val newUserIds = userIds.toSet()

        pendingParticipants.clear()
        // Ids with no matching participant are skipped, so the list may be shorter than userIds.
        userIds.forEach { userId ->
            controller.participants.find(ParticipantMatcher(userId, 4))
                ?.let { pendingParticipants.add(it) }
        }

        controller.updatePagination(controller.pagingState.page)

        if (joined) {
            tracker.mediaState.clear()
            tracker.recorderState.clear()
            tracker.stageState.clear()
            tracker.roomPeersCache.clear()
        }

        val activeStreams = tracker.mediaState
        activeStreams.clear()
        activeStreams.addAll(newUserIds)

        if (previousUserIds != newUserIds) {
            controller.emit(ParticipantFilterFunction(controller, 2))
        }

        val transition = tracker.computeSetDifferences(newUserIds)
        if (transition.added.isEmpty().not() || transition.removed.isEmpty().not()) {
            controller.executeGridTransition(transition)
        }

        // pendingPage is reset on both paths, so each pending page is applied at most once.
        controller.pendingPage = null
    } ?: run { controller.pendingPage = null }
}
