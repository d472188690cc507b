package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Mutes the participant through the host controls; returns their result (success, or the
 * audio-control error).
 */
class DisableAudioTask(
    private val participant: RemoteParticipant,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = participant.hostControlsHub.muteAudio(participant.id)
}
