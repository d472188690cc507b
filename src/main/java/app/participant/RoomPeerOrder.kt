package app.participant

/**
 * A peer's rank from a selected-peers update: positive for proximity peers (1..n), negative for
 * stage peers (-1..-m), or one of the sentinels applyPeerUpdates treats as removal.
 */
data class RoomPeerOrder(
    val peerId: String,
    val order: Int,
)
