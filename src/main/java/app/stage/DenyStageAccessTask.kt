package app.stage

import app.livestream.proto.StageRequest
import buffer.ByteString
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns down the stage requests of the peers with these ids; each request carries the peer's name
 * and user id when the peer is among the joined participants, empty text otherwise.
 */
class DenyStageAccessTask(
    private val stage: StageScope,
    private val peerIds: List<String>,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val controller = stage.host.controller
        val participants = controller.participantController.participants.snapshot()
        val requests = peerIds.map { peerId ->
            val participant = participants.firstOrNull { it.id == peerId }
            StageRequest(participant?.name ?: "", participant?.userId ?: "", peerId, ByteString.EMPTY)
        }
        controller.denyAccess(requests)
    }
}
