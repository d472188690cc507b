package app.participant

import app.roompeers.RoomPeerInfo

/**
 * A change in the room's peer info: a peer joined (with its info) or a peer left (by id).
 */
sealed class PeerEvent

class PeerJoined(@JvmField val info: RoomPeerInfo) : PeerEvent()

class PeerLeft(@JvmField val id: String) : PeerEvent()
