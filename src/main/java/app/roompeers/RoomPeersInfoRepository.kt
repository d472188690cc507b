package app.roompeers

import app.participant.PeerEvent
import kotlinx.coroutines.flow.Flow

/**
 * One peer of the room as the room-peers-info response lists it.
 */
typealias RoomPeerInfo = app.room.Peer

/**
 * The room's peer info over the room socket: the current peers, and their joins and leaves as
 * they happen.
 */
interface RoomPeersInfoRepository {
    suspend fun getRoomPeersInfo(): List<RoomPeerInfo>

    fun peerEvents(): Flow<PeerEvent>
}
