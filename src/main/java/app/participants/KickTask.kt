package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Removes the participant from the meeting through the host controls (locally first, then the
 * KICK event); returns their result.
 */
class KickTask(
    private val participant: RemoteParticipant,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = participant.hostControlsHub.kickPeer(participant.id)
}
