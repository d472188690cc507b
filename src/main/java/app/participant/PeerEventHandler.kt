/*
 * Updates the participant controller when a peer joins or leaves. A join only records the peer's
 * info. A leave removes the participant and frees its renderer. If the leaver was pinned, the pin
 * moves on. Pagination is then refreshed, and follow-up coroutines are launched on the
 * controller's scope. Which coroutine runs depends on the current page and on whether the leaver
 * was in the pending list.
 */
package app.participant

import kotlinx.coroutines.launch

internal suspend fun peerEventHandler(controller: ParticipantController, payload: PeerEvent): Unit {
    val scope = controller.scope

    when (payload) {
        is PeerJoined -> {
            val peerInfo = payload.info
            val peerId = peerInfo.peerId
            val localUserId = controller.selfParticipant.id
            // The local user and peers without a display name are never stored in peersInfo. A
            // repeated join for the same id overwrites the earlier info.
            if (peerId != localUserId && peerInfo.displayName != null) {
                controller.peersInfo[peerId] = peerInfo
            }
        }

        is PeerLeft -> {
            val userId = controller.selfParticipant.id
            val eventId = payload.id
            val bridge = controller.recorderState
            val pendingList = controller.pendingParticipants
            val participants = controller.participants

            // A leave event carrying the local user's own id is ignored, so the local user is
            // never removed from its own lists.
            if (eventId == userId) return
            val targetParticipant = participants.find(ParticipantMatcher(eventId, 0))
            // The join queue is only searched when the peer is not among the current participants.
            val wasInQueue = targetParticipant == null && controller.participantsToJoin.removeWhere(ParticipantMatcher(eventId, 1))
            val wasPending = pendingList.any { it.userId == targetParticipant?.userId } && controller.pageState.page == 0

            if (!wasInQueue && targetParticipant != null) {
                val targetId = targetParticipant.userId
                // The renderer is disposed before its map entry is removed, so the view is
                // released while it can still be found.
                if (targetParticipant.presetName != null) {
                    bridge?.let { b ->
                        val view = b.renderers[targetId]
                        if (view != null) b.disposeRenderer(view)
                        b.renderers.remove(targetId)
                    }

                    controller.dispatchAction(ParticipantEventHandler(targetParticipant, 1))
                }

                val spotlightId = controller.pinnedPeerId
                // If the leaver was pinned, the pin is cleared and handed to the first participant
                // that passes the filter. When none passes, nothing stays pinned.
                if (spotlightId != null && targetParticipant.participantId == spotlightId) {
                    val nextSpot = participants.find { ParticipantFilterFunction(controller, 0)(it) == true }
                    controller.pinnedPeerId = null
                    if (nextSpot != null) {
                        val nextId = nextSpot.userId
                        controller.withPeer(nextId, ParticipantEventHandler(nextSpot, 2))
                        controller.dispatchAction(ParticipantEventHandler(nextSpot, 3))
                    }
                }

                participants.remove(targetParticipant)
                bridge?.removeVideoView(targetParticipant)

                val wasOnPage = pendingList.any { it.userId == targetId }
                controller.updatePagination(controller.pageState.page)
                val page = controller.pageState.page

                // For a pending leaver on page 1 with fewer participants than the grid maximum,
                // applyZeroCoroutine runs. Other pending leavers get applyIndexCoroutine for the
                // current page, and leavers who were not pending get applyValueCoroutine.
                if (wasOnPage) {
                    if (page == 1 && participants.size < controller.config.presetInfo.gridInfo.maxParticipants) {
                        scope.launch { applyZeroCoroutine(controller) }
                    } else {
                        scope.launch { applyIndexCoroutine(controller, page) }
                    }
                } else {
                    scope.launch { applyValueCoroutine(controller, page) }
                }
                controller.dispatchAction(ParticipantEventHandler(targetParticipant, 4))
            }

            // Because && binds tighter than ||, the reset runs in two cases. One is when
            // wasPending is true. The other is when the leaver was a known participant and the
            // page is 0 after pagination was updated.
            if (wasPending || targetParticipant != null && controller.pageState.page == 0) {
                scope.launch { resetStateCoroutine(controller) }
            }
        }
    }
}
