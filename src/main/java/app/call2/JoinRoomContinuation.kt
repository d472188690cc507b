/*
 * Joins the media room for metaStore.roomUUID under joinRoomMutex, then applies the response
 * locally. A same-coroutine re-entry, found by matching the coroutineContext hash to ownerHash,
 * throws instead of blocking. Afterwards it rejoins the stage if needed, hands the built room
 * state to the room provider, pins the first pinned peer, creates a consumer per producer and
 * loads page state.
 */
package app.call2

import app.bridge.loadPageState
import app.producer.ProducerId
import app.producer.ProducerState as ConsumerRequest
import app.log.BatchLogger
import app.transport.MediaType
import app.stage.StageParticipant
import kotlin.coroutines.coroutineContext

suspend fun roomnode.RoomNodeController.joinRoomContinuation() {
    BatchLogger.log("${logTag}.joinMediaRoomExt", mapOf("reconnected" to false.toString()))
    val roomId = metaStore.roomUUID
    val lock = joinRoomMutex
    // Guards against re-entering the join lock from the same coroutine
    val contextHash = coroutineContext.hashCode()
    val owner = lock.ownerHash
    if (owner != null && owner == contextHash) {
        val e = IllegalStateException("Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.")
        BatchLogger.error(
            "Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.",
            e
        )
        throw e
    }
    // ownerHash is set before lock() so a nested call is caught above; the outer finally clears it
    // even if lock or joinRoom throws.
    lock.ownerHash = contextHash
    val response = try {
        lock.mutex.lock()
        try {
            joinRoom(roomId)
        } finally {
            lock.mutex.unlock()
        }
    } finally {
        lock.ownerHash = null
    }
    // A null session or self peer gives null, which is not ON_STAGE, so the stage join is skipped.
    if (sessionProvider()?.selfPeerState?.stageStatus == StageParticipant.ON_STAGE) {
        joinStage()
    }
    val roomState = buildRoomState(response, null)
    roomProvider().processJoinedRoom(roomState)
    // Null is passed when there is no room state or no pinned peers.
    roomProvider().onPinPeer(response.roomState?.pinnedPeerIds?.firstOrNull())
    BatchLogger.log("${logTag}.joinMediaRoomExt::creating consumers", null)
    for (participant in response.participants) {
        for (producer in participant.producerStates) {
            // Any kind other than AUDIO is requested as video.
            val kind = if (producer.kind == MediaType.AUDIO) "audio" else "video"
            // A missing transport id or mime type is sent as an empty string.
            createConsumer(
                ConsumerRequest(
                    ProducerId(producer.producerId),
                    participant.peerId,
                    producer.producingTransportId ?: "",
                    kind,
                    producer.paused,
                    producer.screenShare,
                    producer.mimeType ?: ""
                )
            )
        }
    }
    roomProvider().loadPageState()
}
