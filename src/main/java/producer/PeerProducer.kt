package producer

import app.producer.ProducerId

/** A remote peer's producer, as a consume-peer request lists it. */
data class PeerProducer(
    val peerId: String,
    val producerId: ProducerId,
    val kind: String,
    val paused: Boolean,
    val screenShare: Boolean,
    val userData: Any?,
    val appData: Map<String, Any?>?
)
