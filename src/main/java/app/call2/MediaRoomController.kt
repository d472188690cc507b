package app.call2

/**
 * The media room as the participant grid drives it: start receiving the listed peers' media, or
 * stop receiving one peer's.
 */
interface MediaRoomController {
    suspend fun activatePeers(peerIds: List<String>)

    suspend fun deactivatePeer(peerId: String)
}
