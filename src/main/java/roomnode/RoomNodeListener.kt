package roomnode

/**
 * What the room node tells its listeners beyond the participant list: a broadcast message of
 * another peer, this peer kicked by a host, or a host turning off this peer's audio or video.
 */
open class RoomNodeListener {
    open fun onBroadcastMessage(type: String, payload: String, timestamp: Long) = Unit

    open fun onKicked() = Unit

    open fun onHostMuted(audio: Boolean, video: Boolean) = Unit
}
