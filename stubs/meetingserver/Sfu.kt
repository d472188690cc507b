// A stand-in for the meeting server: the SFU. A peer creates its send and receive transports,
// produces on the send one (the other joined peers hear PEER_PRODUCER_CREATE_BROADCAST) and
// consumes the others' producers (one consumer id per producer). Closing a producer closes its
// consumers and is broadcast (PEER_PRODUCER_CLOSE_BROADCAST); toggles are stored and broadcast.
package meetingserver

import app.media.proto.ConsumePeerResponse
import app.media.proto.ConsumePeersRequest
import app.media.proto.ConsumerCloseRequest
import app.media.proto.ConsumerToggleRequest
import app.media.proto.PeerProducerToggleBroadcastResponse
import app.media.proto.ProducerCloseRequest
import app.media.proto.ProducerClosingResponse
import app.media.proto.ProducerCreateRequest
import app.media.proto.ProducerCreateResponse
import app.media.proto.ProducerToggleRequest
import app.transport.CreateTransportRequest
import app.transport.CreateTransportResponse
import app.transport.MediaType
import app.transport.ProducerIdToConsumerMap
import app.transport.ProducerState
import app.transport.SessionDescription2
import app.transport.Target
import okio.ByteString
import socket.MediaEventCodes
import socket.MediaSocketEvent

/** A producer the SFU holds, and who consumes it. */
class SfuProducer(val id: String, val peerId: String, val transportId: String?, val kind: String, var paused: Boolean, val screenShare: Boolean, val mimeType: String?) {
    /** Consumer id by consuming peer id. */
    val consumers = LinkedHashMap<String, String>()

    fun state() = ProducerState(id, peerId, transportId, if (kind == "audio") MediaType.AUDIO else MediaType.VIDEO, paused, screenShare, mimeType)
}

/** The meeting's producers by id. */
@Suppress("UNCHECKED_CAST")
val Meeting.producers: LinkedHashMap<String, SfuProducer>
    get() = state.getOrPut("sfu.producers") { LinkedHashMap<String, SfuProducer>() } as LinkedHashMap<String, SfuProducer>

/** The transport ids a peer created, with true for a consuming one. */
@Suppress("UNCHECKED_CAST")
val PeerState.transports: LinkedHashMap<String, Boolean>
    get() = state.getOrPut("sfu.transports") { LinkedHashMap<String, Boolean>() } as LinkedHashMap<String, Boolean>

private fun code(event: MediaSocketEvent) = MediaEventCodes.toCode(event)

private suspend fun SocketCall.broadcastProducer(event: MediaSocketEvent, producer: SfuProducer) = hub.broadcastProducer(meeting, peer, event, producer)

private suspend fun SocketHub.broadcastProducer(meeting: Meeting, peer: PeerState, event: MediaSocketEvent, producer: SfuProducer) {
    val payload = PeerProducerToggleBroadcastResponse(producer.peerId, producer.state(), peer.id, ByteString.EMPTY).encode()
    server.state.locked { meeting.connectedPeers().filter { it.joined && it !== peer } }.forEach { send(it, code(event), "", payload) }
}

/** Closes every producer of [peer] (a livestream's peer off the stage is a viewer), as its own closes are broadcast. */
suspend fun SocketHub.closeProducersOf(meeting: Meeting, peer: PeerState) {
    val closed = server.state.locked { meeting.producers.values.filter { it.peerId == peer.id }.onEach { meeting.producers.remove(it.id) } }
    closed.forEach { broadcastProducer(meeting, peer, MediaSocketEvent.PEER_PRODUCER_CLOSE_BROADCAST, it) }
}

/** An offer (a transport's, a produce's or a close's renegotiation) comes back as the server's answer to it. */
private fun answerTo(offer: SessionDescription2?) = offer?.let { SessionDescription2(Target.PUBLISHER, "answer", it.sdp) }

fun SocketHub.installSfuHandlers() {
    handlers[code(MediaSocketEvent.CREATE_WEBRTC_TRANSPORT)] = {
        val request = CreateTransportRequest.ADAPTER.decode(payload) as CreateTransportRequest
        val (id, others) = hub.server.state.locked {
            val id = nextId("transport")
            peer.transports[id] = request.consuming
            id to meeting.producers.values.filter { it.peerId != peer.id }.map { it.id }
        }
        val answer = answerTo(request.description)
        CreateTransportResponse.ADAPTER.encode(CreateTransportResponse(id, answer, null, ArrayList(if (request.consuming) others else emptyList())))
    }
    handlers[code(MediaSocketEvent.PRODUCE)] = {
        val request = ProducerCreateRequest.ADAPTER.decode(payload)
        val producer = hub.server.state.locked {
            require(peer.joined) { "peer has not joined the room" }
            val transport = request.producing_transport_id
            require(transport == null || peer.transports[transport] == false) { "no send transport $transport" }
            SfuProducer(nextId("producer"), peer.id, transport, request.kind, request.paused, request.screen_share, request.mime_type)
                .also { meeting.producers[it.id] = it }
        }
        broadcastProducer(MediaSocketEvent.PEER_PRODUCER_CREATE_BROADCAST, producer)
        val answer = answerTo(request.description)
        ProducerCreateResponse.ADAPTER.encode(ProducerCreateResponse(true, producer.id, answer, okio.ByteString.EMPTY))
    }
    handlers[code(MediaSocketEvent.CONSUME)] = {
        val request = ConsumePeersRequest.ADAPTER.decode(payload)
        val map = hub.server.state.locked {
            require(peer.joined) { "peer has not joined the room" }
            request.requests.associate { entry ->
                val producer = meeting.producers[entry.producer_id] ?: error("unknown producer ${entry.producer_id}")
                require(producer.peerId != peer.id) { "a peer cannot consume its own producer" }
                producer.id to producer.consumers.getOrPut(peer.id) { nextId("consumer") }
            }
        }
        ConsumePeerResponse.ADAPTER.encode(ConsumePeerResponse(true, ProducerIdToConsumerMap(map, ByteString.EMPTY), null, ByteString.EMPTY))
    }
    handlers[code(MediaSocketEvent.CLOSE_PRODUCER)] = {
        val request = ProducerCloseRequest.ADAPTER.decode(payload)
        val producer = hub.server.state.locked {
            val producer = meeting.producers[request.producerId]
            require(producer != null && producer.peerId == peer.id) { "no producer ${request.producerId} of this peer" }
            meeting.producers.remove(producer.id)
        }!!
        broadcastProducer(MediaSocketEvent.PEER_PRODUCER_CLOSE_BROADCAST, producer)
        val answer = answerTo(request.description)
        ProducerClosingResponse.ADAPTER.encode(ProducerClosingResponse(answer, ByteString.EMPTY))
    }
    handlers[code(MediaSocketEvent.CLOSE_CONSUMER)] = {
        val ids = ConsumerCloseRequest.ADAPTER.decode(payload).consumerIds
        hub.server.state.locked { meeting.producers.values.forEach { it.consumers.values.removeAll { id -> id in ids } } }
        null
    }
    handlers[code(MediaSocketEvent.TOGGLE_PRODUCER)] = {
        val request = ProducerToggleRequest.ADAPTER.decode(payload)
        val producer = hub.server.state.locked {
            meeting.producers[request.producerId]?.takeIf { it.peerId == peer.id }?.also { it.paused = request.pause }
        }
        producer?.let { broadcastProducer(MediaSocketEvent.PEER_PRODUCER_TOGGLE_BROADCAST, it) }
        null
    }
    handlers[code(MediaSocketEvent.TOGGLE_CONSUMER)] = {
        val request = ConsumerToggleRequest.ADAPTER.decode(payload)
        hub.server.state.locked {
            val paused = peer.state.getOrPut("sfu.pausedConsumers") { HashSet<String>() } as HashSet<String>
            if (request.pause) paused += request.consumerId else paused -= request.consumerId
        }
        null
    }
}
