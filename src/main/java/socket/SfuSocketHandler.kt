package socket

import app.log.BatchLogger
import app.media.proto.ConsumePeerRequest
import app.media.proto.ConsumePeerResponse
import app.media.proto.ConsumePeersRequest
import app.media.proto.ConsumerCloseRequest
import app.media.proto.ConsumerToggleRequest
import app.media.proto.ProducerCloseRequest
import app.media.proto.ProducerClosingResponse
import app.media.proto.ProducerCreateRequest
import app.media.proto.ProducerCreateResponse
import app.media.proto.ProducerToggleRequest
import app.transport.AudioActivityRequest
import app.transport.CreateTransportRequest
import app.transport.CreateTransportResponse
import buffer.j_2
import app.transport.SessionDescription2
import app.transport.Target
import callstats.Logger2
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.SessionDescriptionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import options.ConsumerDispatcher
import rtcconfig.RtcConfiguration
import rtk.media.transport.MediaTransport
import sfuproto.RenegotiateRequest
import signaling.ConnectRequest
import signaling.ConnectResponse
import signaling.ConsumeRequest
import signaling.ConsumeResponse
import signaling.ConsumerInfo
import signaling.RenegotiateAnswer
import rpc.ConsumePeerItem
import app.producer.ProducerId
import app.producer.ProducerState
import app.plugin3.MediaKind
import signaling.ProduceRequest
import signaling.ProduceResponse

/**
 * The SFU socket's signalling (the socket role of app.camera.MultiRoleHandler kind 23): each call
 * encodes its request with the message's adapter under its media event. Create transport, produce,
 * consume and close producer wait for the reply and give null on any failure, a missing reply
 * included; close consumer and the toggles are sent without waiting. Failures are only logged.
 */
class SfuSocketHandler(private val socket: SocketService) {
    val audioActivity = AudioActivitySender(socket)

    private fun code(event: MediaSocketEvent) = MediaEventCodes.toCode(event)

    private suspend fun ask(event: MediaSocketEvent, payload: ByteArray): ByteArray =
        socket.request(code(event), payload) as ByteArray

    suspend fun createWebRtcTransport(request: CreateTransportRequest): CreateTransportResponse? =
        try {
            CreateTransportResponse.ADAPTER.decode(ask(MediaSocketEvent.CREATE_WEBRTC_TRANSPORT, CreateTransportRequest.ADAPTER.encode(request))) as CreateTransportResponse
        } catch (e: Exception) {
            BatchLogger.errorWithException("SfuSocketHandler: Error on create transport", e)
            null
        }

    suspend fun produce(request: ProducerCreateRequest): ProducerCreateResponse? =
        try {
            ProducerCreateResponse.ADAPTER.decode(ask(MediaSocketEvent.PRODUCE, ProducerCreateRequest.ADAPTER.encode(request)))
        } catch (e: Exception) {
            BatchLogger.errorWithException("SfuSocketHandler: Error on produce", e)
            null
        }

    /** One consume entry per producer of [peerId]; the request is built before the try, so its errors reach the caller. */
    suspend fun consume(producerIds: List<String>, peerId: String): ConsumePeerResponse? {
        val request = ConsumePeersRequest(null, producerIds.map { ConsumePeerRequest(peerId, it, null) }, j_2.EMPTY)
        return try {
            ConsumePeerResponse.ADAPTER.decode(ask(MediaSocketEvent.CONSUME, ConsumePeersRequest.ADAPTER.encode(request)))
        } catch (e: Exception) {
            BatchLogger.errorWithException("SfuSocketHandler: Error on consume", e)
            null
        }
    }

    suspend fun closeProducer(request: ProducerCloseRequest): ProducerClosingResponse? =
        try {
            ProducerClosingResponse.ADAPTER.decode(ask(MediaSocketEvent.CLOSE_PRODUCER, ProducerCloseRequest.ADAPTER.encode(request)))
        } catch (e: Exception) {
            BatchLogger.errorWithException("SfuSocketHandler: Error on close producer", e)
            null
        }

    suspend fun closeConsumer(request: ConsumerCloseRequest) =
        fireAndForget(MediaSocketEvent.CLOSE_CONSUMER, "close consumer") { ConsumerCloseRequest.ADAPTER.encode(request) }

    suspend fun toggleConsumer(request: ConsumerToggleRequest) =
        fireAndForget(MediaSocketEvent.TOGGLE_CONSUMER, "toggle consumer") { ConsumerToggleRequest.ADAPTER.encode(request) }

    suspend fun toggleProducer(request: ProducerToggleRequest) =
        fireAndForget(MediaSocketEvent.TOGGLE_PRODUCER, "toggle producer") { ProducerToggleRequest.ADAPTER.encode(request) }

    suspend fun sendAudioActivity(request: AudioActivityRequest) = audioActivity.sendAudioActivity(request)

    private suspend fun fireAndForget(event: MediaSocketEvent, what: String, payload: () -> ByteArray) {
        try {
            socket.send(code(event), payload(), null)
        } catch (e: Exception) {
            BatchLogger.errorWithException("SfuSocketHandler: Error on $what", e)
        }
    }

    /** Sends the local answer to the SFU's offer on a transport; not waited for. */
    suspend fun renegotiateSession(request: RenegotiateRequest) =
        fireAndForget(MediaSocketEvent.RENEGOTIATE_SESSION_DESCRIPTION, "renegotiate") { RenegotiateRequest.ADAPTER.encode(request) }

    private val transportScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A WebRTC transport of the SFU client (RecvOnly consumes, any other direction produces). Its
     * connect request creates the SFU transport with the local offer, and its produce requests
     * create producers on it; the SFU's answers go back to the transport. A connect or produce
     * request the SFU refuses gets no reply, and the transport's own wait decides.
     */
    fun createTransport(config: RtcConfiguration, direction: RtpTransceiverDirection): MediaTransport {
        val consuming = direction == RtpTransceiverDirection.RecvOnly
        val transport = MediaTransport(ConsumerDispatcher(if (consuming) "recv" else "send", direction, config.iceServers), transportScope, Logger2())
        transport.events.onEach { event ->
            val reply = when (val request = event.payload) {
                is ConnectRequest -> connectTransport(transport, consuming, request)
                is ProduceRequest -> produceOn(transport, request)
                is ConsumeRequest -> consumeOn(transport, request)
                is signaling.RenegotiateRequest -> renegotiateOn(transport, request)
                else -> null
            } ?: return@onEach
            // The transport listens for the reply only after its request is taken.
            transport.requests.subscriptionCount.first { it > 0 }
            transport.requests.emit(signaling.ConnectionStateEvent(reply))
        }.let { requests ->
            // Subscribed before this returns: the transport's events keep nothing for a listener
            // not there yet, and its connect request follows at once.
            transportScope.launch(start = CoroutineStart.UNDISPATCHED) { requests.collect() }
        }
        return transport
    }

    private suspend fun connectTransport(transport: MediaTransport, consuming: Boolean, request: ConnectRequest): ConnectResponse? {
        val role = if (consuming) Target.SUBSCRIBER else Target.PUBLISHER
        val offer = SessionDescription2(role, request.params.type.name.lowercase(), request.params.sdp)
        val response = createWebRtcTransport(CreateTransportRequest(consuming, null, offer, null)) ?: return null
        transport.serverId = response.transportId
        if (!consuming) transport.setProducingTransportId(response.transportId)
        val answer = response.description ?: return null
        return ConnectResponse(SessionDescription(SessionDescriptionType.Answer, answer.sdp))
    }

    private suspend fun produceOn(transport: MediaTransport, request: ProduceRequest): ProduceResponse? {
        val data = request.data
        val offer = data["offer"] as SessionDescription
        val appData = data["appData"] as Map<*, *>?
        val kind = data["kind"].toString().lowercase()
        val create = ProducerCreateRequest(
            kind, data["paused"] == true, appData?.get("screenShare") == true,
            SessionDescription2(Target.PUBLISHER, offer.type.name.lowercase(), offer.sdp),
            appData?.get("mid")?.toString() ?: kind, null, null, data["producingTransportId"] as String?, j_2.EMPTY,
        )
        val response = produce(create) ?: return null
        val answer = response.description?.sdp ?: offer.sdp
        return ProduceResponse(mapOf("answer" to SessionDescription(SessionDescriptionType.Answer, answer), "producerId" to response.producer_id))
    }

    // ---- media consume: consuming remote producers on the receiving transport.

    /**
     * Consumes [items] on the SFU transport [transportId] (the receiving one). The reply's
     * consumers carry the track their media arrives on as the SFU's offer names it (a consumer's
     * track id is its own id). Null when the SFU refuses or does not answer.
     */
    suspend fun consumePeer(items: List<ConsumePeerItem>, transportId: String): ConsumePeerDetail? {
        val request = ConsumePeersRequest(transportId.ifEmpty { null }, items.map { ConsumePeerRequest(it.peerId, it.producerId, null) }, j_2.EMPTY)
        val response = try {
            ConsumePeerResponse.ADAPTER.decode(ask(MediaSocketEvent.CONSUME, ConsumePeersRequest.ADAPTER.encode(request)))
        } catch (e: Exception) {
            BatchLogger.errorWithException("SfuSocketHandler: Error on consume peer", e)
            return null
        }
        val offer = response.description
        val tracks = offer?.let { ConsumePeerDetail.tracksOf(it.sdp) } ?: emptyMap()
        val consumers = response.consumerIdsMap?.map?.mapValues { (_, consumerId) ->
            ConsumedConsumer(consumerId, tracks[consumerId]?.let { ConsumedTrack(consumerId, it) })
        }
        return ConsumePeerDetail(consumers?.let { ConsumePeerData(it) }, offer)
    }

    /**
     * A consume request of a receiving transport: its producers (app.producer.ProducerState) are
     * consumed on the transport's SFU id, and each consumer the SFU offers a track for is handed
     * back with that track and its producer's details, with the SFU's offer. A refused consume is
     * answered with no consumers and an empty offer.
     */
    private suspend fun consumeOn(transport: MediaTransport, request: ConsumeRequest): ConsumeResponse {
        val producers = request.producers.filterIsInstance<ProducerState>()
        // A refused consume still gets a reply, without consumers or offer, so the transport's
        // consume ends instead of waiting (under its consume lock) for ever.
        val refused = ConsumeResponse(emptyMap(), SessionDescription(SessionDescriptionType.Offer, ""))
        val detail = consumePeer(producers.map { ConsumePeerItem(it.producingPeerId, it.producerId.value, null) }, transport.serverId ?: "") ?: return refused
        val description = detail.description ?: return refused
        val consumers = LinkedHashMap<ProducerId, ConsumerInfo>()
        for (producer in producers) {
            val consumer = detail.data?.consumers?.get(producer.producerId.value) ?: continue
            val track = consumer.track ?: continue
            consumers[producer.producerId] = ConsumerInfo(
                consumer.id, producer.producerId.value, track.streamId, producer.screenShare, producer.paused,
                if (producer.kind == "audio") MediaKind.Audio else MediaKind.Video,
                track.trackId, producer.producingPeerId, producer.producingTransportId ?: "", producer.mimeType ?: "",
            )
        }
        return ConsumeResponse(consumers, SessionDescription(SessionDescriptionType.Offer, description.sdp))
    }

    /** Answers the SFU's offer on the transport and sends the answer back under its SFU id. */
    private suspend fun renegotiateOn(transport: MediaTransport, request: signaling.RenegotiateRequest): RenegotiateAnswer {
        // A refused consume brings no offer: nothing to answer.
        if (request.offer.sdp.isEmpty()) return RenegotiateAnswer(null)
        val answer = try {
            transport.answerRemoteOffer(request.offer)
        } catch (e: Exception) {
            BatchLogger.errorWithException("SfuSocketHandler: Error on answering the SFU's offer", e)
            return RenegotiateAnswer(null)
        }
        val role = if (transport.direction == RtpTransceiverDirection.RecvOnly) Target.SUBSCRIBER else Target.PUBLISHER
        renegotiateSession(RenegotiateRequest(transport.serverId ?: "", SessionDescription2(role, answer.type.name.lowercase(), answer.sdp), j_2.EMPTY))
        return RenegotiateAnswer(answer)
    }
}
