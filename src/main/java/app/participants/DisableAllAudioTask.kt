package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Mutes everyone through the host controls; returns their result.
 */
class DisableAllAudioTask(
    private val participants: ParticipantsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = participants.hostControls.muteAllAudio()
}
