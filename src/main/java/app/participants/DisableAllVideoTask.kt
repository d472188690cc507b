package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns everyone's camera off through the host controls; returns their result.
 */
class DisableAllVideoTask(
    private val participants: ParticipantsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = participants.hostControls.muteAllVideo()
}
