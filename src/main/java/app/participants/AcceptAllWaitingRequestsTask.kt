package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Lets everyone in the waiting room into the meeting.
 */
class AcceptAllWaitingRequestsTask(
    private val participants: ParticipantsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        participants.waitlist.acceptAll()
        return null
    }
}
