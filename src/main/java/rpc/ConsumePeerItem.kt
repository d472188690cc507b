package rpc

/** One producer to consume: the producing peer, the producer's id and the peer's user data. */
data class ConsumePeerItem(val peerId: String, val producerId: String, val userData: Any?)
