package app.call2

import app.consumer.ConsumerId
import app.self.SelfController

/**
 * The room node as the call2 tasks drive it: join the room, and reach its media manager to start,
 * close and clean up consumers.
 */
interface RoomNodeController {
    fun getMediaManager(): RoomMediaManager

    suspend fun joinRoom(onSuccess: (() -> Unit)?, onFailure: ((Any) -> Unit)?)

    /** The local participant's controller, once the meeting has built it. */
    val sessionProvider: () -> SelfController?

    // app/call2 (StartSfuCoroutine, RefreshTracksCoroutine): the meeting's SFU client
    // (app.media3.RealtimeSfuClient); null while the room node has none.
    fun meetingProvider(): Any? = null
}

val RoomNodeController.mediaManager: RoomMediaManager
    get() = getMediaManager()

/**
 * The consumers side of the room's media client, as the room node tasks call it.
 */
interface RoomMediaManager {
    /** Starts a consumer for each new remote producer. */
    suspend fun handleNewConsumer(producers: List<Any?>)

    /** Closes the listed consumers; [onClosed] runs once they are closed. */
    suspend fun closeConsumers(consumerIds: List<ConsumerId>, onClosed: (() -> Unit)?)

    /** Releases every consumer held for [peerId]. */
    suspend fun cleanupConsumers(peerId: String)
}
