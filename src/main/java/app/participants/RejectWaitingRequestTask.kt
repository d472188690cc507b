package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns the waiting participant with this id away; an id not in the waiting room does nothing.
 */
class RejectWaitingRequestTask(
    private val participants: ParticipantsScope,
    private val participantId: String,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        participants.waitlist.reject(participantId)
        return null
    }
}
