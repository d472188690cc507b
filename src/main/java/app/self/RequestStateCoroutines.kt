package app.self

import kotlinx.coroutines.CoroutineScope

/** Turns the local audio off and tells [onResult] the new state (requestSelfStateCoroutine). */
class RequestSelfStateCoroutine(
    private val participant: SelfParticipantState,
    private val onResult: (Any?) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        requestSelfStateCoroutine(participant, onResult)
    }
}

/** Turns the local video off and tells [onResult] the new state (requestMeetingStateCoroutine). */
class RequestMeetingStateCoroutine(
    private val participant: SelfParticipantState,
    private val onResult: (Any?) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        requestMeetingStateCoroutine(participant, onResult)
    }
}

/** Tells the self listeners the local media state (kind 3 of the stage's MediaStateEvents update). */
class RequestMediaStateCoroutine(
    private val participant: SelfParticipantState,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        participant.session.dispatchAction { (it as? app.events2.MediaStateEvents)?.sendUpdate(participant) }
    }
}
