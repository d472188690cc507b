package signaling

import app.producer.Producer
import app.producer.ProducerId
import com.shepeliev.webrtckmp.SessionDescription

/** The connection states a media transport reports (the same states as the peer-connection events). */
typealias ConnectionState = events.ConnectionState

/**
 * One message between a media transport and whoever serves its requests: [payload] is one of the
 * requests, responses or notices below, or a [ConnectionState].
 */
open class ConnectionStateEvent(val payload: Any?) {
    override fun toString(): String = "ConnectionStateEvent(payload=$payload)"
}

/** The transport closed. */
class CloseReason2 {
    override fun toString(): String = "CloseReason2()"
}

/** Connect the transport with its local offer. */
class ConnectRequest(val params: SessionDescription)

/** The server's answer to [ConnectRequest]. */
class ConnectResponse(val answer: SessionDescription)

/** Consume these remote producers on the receiving transport. */
class ConsumeRequest(val producers: List<*>)

/** One consumer the server created for a [ConsumeRequest]. */
class ConsumerInfo(
    val id: String,
    val producerId: String,
    val streamId: String,
    val screenShare: Boolean,
    val paused: Boolean,
    val kind: app.plugin3.MediaKind,
    /** The id of the track the consumer's media arrives on. */
    val label: String,
    val peerId: String,
    /** The producing peer's transport. */
    val source: String,
    val mimeType: String = ""
)

/** The server's reply to [ConsumeRequest]: the consumers by producer and the offer that carries them. */
class ConsumeResponse(val consumers: Map<ProducerId, ConsumerInfo>, val offer: SessionDescription)

/** Apply the server's offer on the receiving transport. */
class RenegotiateRequest(val offer: SessionDescription)

/** The local answer to a [RenegotiateRequest]. */
class RenegotiateAnswer(val answer: SessionDescription?) {
    override fun toString(): String = "RenegotiateAnswer(answer=${answer?.type})"
}

/** Produce a track: offer, kind, paused, appData, codecOptions, producingTransportId. */
class ProduceRequest(val data: Map<String, Any?>)

/** The server's reply to [ProduceRequest]: "answer" (SessionDescription) and "producerId" (String). */
class ProduceResponse(val data: Map<String, Any?>)

/** A producer was created on the sending transport. */
class ProducerCreated(val producer: Producer)
