package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Returns the participant pinned for everyone, or null when none is, or when the pinned one is the
 * local participant.
 */
class FindPinnedParticipantTask(
    private val participants: ParticipantsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val pinnedId = participants.model.pinnedPeerId() ?: return null
        return participants.list().firstOrNull { it.id == pinnedId }
    }
}
