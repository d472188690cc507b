/*
 * Waits 100 ms, then applies the controller's pendingPage. It rebuilds the pending list from the
 * page's user ids, refreshes pagination and replaces the tracker's primary set with those ids. An
 * action is dispatched only if the id set changed. A grid transition runs only if the tracker's
 * diff is non-empty. pendingPage is cleared on every path.
 */
package app.participant

import kotlinx.coroutines.delay

internal suspend fun pendingSyncJob(controller: ParticipantController) {
    delay(100L)
    controller.pendingPage?.let { (userIds, joined) ->
        val tracker = controller.gridState
        val pendingParticipants = controller.pendingParticipants
        // Taken before the list is cleared so the change check compares old and new ids. Ids with
        // no matching participant are left out of the list but still count in newUserIds.
        val previousUserIds = pendingParticipants.items.map { it.userId }.toSet()
        val newUserIds = userIds.toSet()

        pendingParticipants.clear()
        userIds.forEach { userId ->
            controller.participants.find(ParticipantMatcher(userId, 4))
                ?.let { pendingParticipants.add(it) }
        }

        controller.updatePagination(controller.pageState.page)

        // When joined is true, all four tracker sets are emptied first.
        if (joined) {
            (tracker.primary as LinkedHashSet<String>).clear()
            (tracker.secondary as LinkedHashSet<String>).clear()
            (tracker.tertiary as LinkedHashSet<String>).clear()
            (tracker.quaternary as LinkedHashSet<String>).clear()
        }

        val activeStreams = tracker.primary as LinkedHashSet<String>
        activeStreams.clear()
        activeStreams.addAll(newUserIds)

        if (previousUserIds != newUserIds) {
            controller.dispatchAction(ParticipantFilterFunction(controller, 2))
        }

        val transition = tracker.diff(newUserIds).let { GridTransition(it.a as Set<String>, it.b as Set<String>) }
        if (transition.toActivate.isEmpty().not() || transition.toDeactivate.isEmpty().not()) {
            controller.executeGridTransition(transition)
        }

        controller.pendingPage = null
    } ?: run { controller.pendingPage = null }
}
