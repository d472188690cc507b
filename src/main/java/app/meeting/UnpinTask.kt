package app.meeting

import app.participants.RemoteParticipant
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Clears the pin for everyone through the host controls (a pin with no peer); the participant is
 * the one pinned. Returns the host controls' result.
 */
class UnpinTask(
    private val participant: RemoteParticipant,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = participant.hostControlsHub.unpinPeer()
}
