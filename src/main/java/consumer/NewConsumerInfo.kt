package consumer

import app.consumer.ConsumerId
import com.shepeliev.webrtckmp.MediaStreamTrackKind

/** A consumer the server created for a consume-peer request, with its producer's details. */
data class NewConsumerInfo(
    val consumerId: ConsumerId,
    val trackId: String,
    val streamId: String,
    val paused: Boolean,
    val screenShare: Boolean,
    val kind: MediaStreamTrackKind,
    val userData: Any?,
    val peerId: String,
    val appData: Map<String, Any?>?
)
