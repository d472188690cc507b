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
}
