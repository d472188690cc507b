package app.peers

/** A change reported for the peer with [id]. */
class PeerUpdate(@JvmField val id: String)
