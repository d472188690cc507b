// A stand-in for the meeting server: the SFU's side of a consuming transport. The SFU answers the
// transport's connect offer from a peer connection of its own (a WebRTC stand-in, so the two pair
// in this process) and opens a data channel on it, over which it can send requests; its consume
// reply carries the offer of the consuming transport. Each consumer gets a sending m= section in
// that offer, whose msid names the producer as stream and the consumer id as track; the offer
// repeats the transport's earlier consumers, and a consumer whose producer is gone is offered
// inactive.
package meetingserver

import app.datachannel.DCMessage
import app.datachannel.DCMessageChunked
import app.datachannel.DataChannelHandler
import app.plugin3.DataChannelMessage
import app.plugin3.DataChannelWrapper
import app.transport.CreateTransportRequest
import app.transport.CreateTransportResponse
import dorrador.org.webrtc.DataChannel
import dorrador.org.webrtc.MediaConstraints
import dorrador.org.webrtc.PeerConnection
import dorrador.org.webrtc.SdpObserver
import dorrador.org.webrtc.SessionDescription
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import app.media.proto.ConsumePeerResponse
import app.media.proto.ConsumePeersRequest
import app.transport.ProducerIdToConsumerMap
import app.transport.SessionDescription2
import app.transport.Target
import okio.ByteString
import socket.MediaEventCodes
import socket.MediaSocketEvent

/** One consumer of a consuming transport, as its offer carries it. */
class SfuConsumerSection(val consumerId: String, val producerId: String, val kind: String)

/** The consumers of each of the peer's consuming transports, by transport id, in creation order. */
@Suppress("UNCHECKED_CAST")
val PeerState.consumerSections: LinkedHashMap<String, MutableList<SfuConsumerSection>>
    get() = state.getOrPut("sfu.consumerSections") { LinkedHashMap<String, MutableList<SfuConsumerSection>>() } as LinkedHashMap<String, MutableList<SfuConsumerSection>>

/** The offer of a consuming transport for [sections]; [live] tells which producers still exist. */
fun sfuConsumeOffer(transportId: String, sections: List<SfuConsumerSection>, live: (String) -> Boolean): String {
    val b = StringBuilder()
    b.append("v=0\r\n").append("o=- ${transportId.hashCode().toLong() and 0xFFFFFFL} ${sections.size + 1} IN IP4 127.0.0.1\r\n")
    b.append("s=-\r\n").append("t=0 0\r\n")
    b.append("a=group:BUNDLE ").append(sections.joinToString(" ") { "c${it.consumerId}" }).append("\r\n")
    b.append("a=msid-semantic: WMS").append(sections.filter { live(it.producerId) }.joinToString("") { " ${it.producerId}" }).append("\r\n")
    for (s in sections) {
        val audio = s.kind == "audio"
        b.append(if (audio) "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n" else "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
        b.append("c=IN IP4 0.0.0.0\r\n")
        b.append("a=ice-ufrag:sfu${transportId.hashCode() and 0xFFFF}\r\n").append("a=ice-pwd:sfustandinpasswordforice\r\n")
        b.append("a=setup:actpass\r\n").append("a=mid:c${s.consumerId}\r\n")
        if (live(s.producerId)) {
            b.append("a=sendonly\r\n").append("a=msid:${s.producerId} ${s.consumerId}\r\n")
        } else {
            b.append("a=inactive\r\n")
        }
        b.append("a=rtcp-mux\r\n")
        b.append(if (audio) "a=rtpmap:111 opus/48000/2\r\n" else "a=rtpmap:96 VP8/90000\r\n")
    }
    return b.toString()
}

/** The SFU's end of a consuming transport: its peer connection and its data channel's handler. */
class SfuTransportEnd(val pc: PeerConnection, val channel: DataChannelHandler)

/** The SFU's ends of the peer's consuming transports, by transport id. */
@Suppress("UNCHECKED_CAST")
val PeerState.transportEnds: LinkedHashMap<String, SfuTransportEnd>
    get() = state.getOrPut("sfu.transportEnds") { LinkedHashMap<String, SfuTransportEnd>() } as LinkedHashMap<String, SfuTransportEnd>

private val sfuScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

private suspend fun sdpStep(call: (SdpObserver) -> Unit): SessionDescription? {
    val done = CompletableDeferred<SessionDescription?>()
    call(object : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) { done.complete(sdp) }
        override fun onSetSuccess() { done.complete(null) }
        override fun onCreateFailure(error: String) { done.completeExceptionally(IllegalStateException(error)) }
        override fun onSetFailure(error: String) { done.completeExceptionally(IllegalStateException(error)) }
    })
    return done.await()
}

/**
 * Answers a consuming transport's connect offer from the SFU's own peer connection, which opens
 * the "sfu" data channel; the chunks arriving on it are put together by its handler, which
 * completes the SFU's pending requests.
 */
private suspend fun sfuTransportEnd(offerSdp: String): Pair<SfuTransportEnd, String> {
    val pc = PeerConnection(null)
    val channel = DataChannelHandler(DataChannelWrapper(pc.createDataChannel("sfu", DataChannel.Init()))) {}
    channel.connection.events.filterIsInstance<DataChannelMessage>()
        .onEach { channel.processMessage(Json.decodeFromString(DCMessageChunked.serializer(), it.data.decodeToString())) }
        .launchIn(sfuScope)
    sdpStep { pc.setRemoteDescription(it, SessionDescription(SessionDescription.Type.OFFER, offerSdp)) }
    val answer = sdpStep { pc.createAnswer(it, MediaConstraints()) }!!
    sdpStep { pc.setLocalDescription(it, answer) }
    return SfuTransportEnd(pc, channel) to answer.description
}

private fun MeetingServer.consumingEnd(peerId: String): Pair<SfuTransportEnd, String> = state.locked {
    val meeting = meetings.values.first { it.peers[peerId] != null }
    val peer = meeting.peers[peerId]!!
    val transport = peer.transportEnds.keys.last()
    peer.transportEnds[transport]!! to sfuConsumeOffer(transport, peer.consumerSections[transport].orEmpty()) { it in meeting.producers }
}

/**
 * The SFU sends an "offer" request (the current offer of the peer's consuming transport) over the
 * transport's data channel and returns the peer's reply.
 */
suspend fun MeetingServer.sfuDataChannelOffer(peerId: String): DCMessage {
    val (end, offer) = consumingEnd(peerId)
    val id = nextRequestId()
    val reply = CompletableDeferred<DCMessage>()
    end.channel.pendingRequests[id] = reply
    val request = bolt.BoltMessages.withBolt(id, DCMessage("offer", mapOf(
        "sdp" to JsonPrimitive(offer),
        "_bolt" to Json.parseToJsonElement("{\"type\":\"REQUEST\"}"),
    )))
    // A channel the peer has only just opened may not be listened to yet, so the request is sent
    // again (same id) until it is answered.
    return withTimeout(15_000) {
        var answer: DCMessage? = null
        while (answer == null) {
            end.channel.send(request)
            answer = withTimeoutOrNull(1_000) { reply.await() }
        }
        answer
    }
}

/** The SFU sends a notice of [type] with [data] over the peer's consuming transport's data channel. */
suspend fun MeetingServer.sfuDataChannelNotify(peerId: String, type: String, data: Map<String, String>) {
    val (end, _) = consumingEnd(peerId)
    end.channel.send(bolt.BoltMessages.withBolt(nextRequestId(), DCMessage(type, data.mapValues { JsonPrimitive(it.value) } + mapOf(
        "_bolt" to Json.parseToJsonElement("{\"type\":\"NOTIFY\"}"),
    ))))
}

private val requestCounter = java.util.concurrent.atomic.AtomicInteger()
private fun nextRequestId() = "sfu-request-${requestCounter.incrementAndGet()}"

fun SocketHub.installSfuConsumeHandlers() {
    val createTransport = handlers[MediaEventCodes.toCode(MediaSocketEvent.CREATE_WEBRTC_TRANSPORT)]!!
    handlers[MediaEventCodes.toCode(MediaSocketEvent.CREATE_WEBRTC_TRANSPORT)] = {
        val reply = createTransport()!!
        val request = CreateTransportRequest.ADAPTER.decode(payload) as CreateTransportRequest
        val offer = request.description
        if (!request.consuming || offer == null) {
            reply
        } else {
            val response = CreateTransportResponse.ADAPTER.decode(reply) as CreateTransportResponse
            val (end, answer) = sfuTransportEnd(offer.sdp)
            hub.server.state.locked { peer.transportEnds[response.transportId] = end }
            CreateTransportResponse.ADAPTER.encode(CreateTransportResponse(response.transportId, SessionDescription2(Target.SUBSCRIBER, "answer", answer), null, ArrayList(response.producerIds)))
        }
    }
    handlers[MediaEventCodes.toCode(MediaSocketEvent.CONSUME)] = {
        val request = ConsumePeersRequest.ADAPTER.decode(payload)
        val (map, offer) = hub.server.state.locked {
            require(peer.joined) { "peer has not joined the room" }
            val transport = request.transportId?.takeIf { peer.transports[it] == true }
                ?: peer.transports.entries.lastOrNull { it.value }?.key
                ?: error("no consuming transport")
            val sections = peer.consumerSections.getOrPut(transport) { ArrayList() }
            val map = request.requests.associate { entry ->
                val producer = meeting.producers[entry.producer_id] ?: error("unknown producer ${entry.producer_id}")
                require(producer.peerId != peer.id) { "a peer cannot consume its own producer" }
                val consumerId = producer.consumers.getOrPut(peer.id) { nextId("consumer") }
                if (sections.none { it.consumerId == consumerId }) sections += SfuConsumerSection(consumerId, producer.id, producer.kind)
                producer.id to consumerId
            }
            map to sfuConsumeOffer(transport, sections) { it in meeting.producers }
        }
        val description = SessionDescription2(Target.SUBSCRIBER, "offer", offer)
        ConsumePeerResponse.ADAPTER.encode(ConsumePeerResponse(true, ProducerIdToConsumerMap(map, ByteString.EMPTY), description, ByteString.EMPTY))
    }
}
