package app.meeting

import app.participants.RemoteParticipant
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Pins the participant for everyone through the host controls; returns their result. */
class PinTask(
    private val participant: RemoteParticipant,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = participant.hostControlsHub.pinPeer(participant.id)
}
