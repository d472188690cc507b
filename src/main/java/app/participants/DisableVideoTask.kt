package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns the participant's camera off through the host controls; returns their result (success, or
 * the video-control error).
 */
class DisableVideoTask(
    private val participant: RemoteParticipant,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = participant.hostControlsHub.muteVideo(participant.id)
}
