package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Rebuilds the participant grid from the room's current peers, even when nothing seems changed.
 */
class RefreshParticipantsTask(
    private val participants: ParticipantsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        participants.controller.refreshGrid(true)
        return null
    }
}
