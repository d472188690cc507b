package app.call2

import kotlinx.coroutines.CoroutineScope

/**
 * The media-room join a livestream stage join waits for. The join itself (joinRoomContinuation)
 * belongs to the media room; this block hands the room nothing new to consume.
 */
class JoinRoomContinuation(
    private val room: MediaRoomController,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        room.activatePeers(emptyList())
    }
}
