/*
 * Turns every waiting participant away through the waiting room and returns null.
 */
package app.participants

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns everyone in the waiting room away.
 */
class RejectAllWaitingRequestsTask(
    private val participants: ParticipantsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // When waitlist is a ControllerWaitingRoom, each request is rejected separately.
        participants.waitlist.rejectAll()
        return null
    }
}
