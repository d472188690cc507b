package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Removes everyone from the meeting through the host controls (KICK_ALL); returns their result.
 */
class KickAllTask(
    private val participants: ParticipantsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = participants.hostControls.kickAll()
}
