package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Lets the waiting participant with this id into the meeting; an id not in the waiting room does
 * nothing.
 */
class AcceptWaitingRequestTask(
    private val participants: ParticipantsScope,
    private val participantId: String,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        participants.waitlist.accept(participantId)
        return null
    }
}
