/*
 * Integration tests of SfuSocketHandler over SocketService, against a MeetingServer that the test
 * starts and uses for network calls. A helper adds a participant, connects its socket, records the
 * producer create and close broadcasts it hears, and optionally joins the room; then it wraps the
 * socket in an SfuSocketHandler. One test follows a track produced by one peer to the other peer's
 * consume, and then through the consumer close and the producer close. The other test checks that
 * refused requests give null and leave the server's producers unchanged. Server state is read only
 * inside state.locked, and effects that arrive asynchronously are polled against a five-second
 * deadline.
 */
package socket

import app.log.BatchLogger
import app.media.proto.ConsumerCloseRequest
import app.media.proto.PeerProducerToggleBroadcastResponse
import app.media.proto.ProducerCloseRequest
import app.media.proto.ProducerCreateRequest
import app.transport.CreateTransportRequest
import app.transport.SessionDescription2
import app.transport.Target
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import meetingserver.producers
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Two peers of one room signal the stand-in's SFU: transports, a produced track the other consumes, and closes. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SfuSocketHandlerTest {
    /**
     * Each test gets its own server and meeting, since JUnit builds a new instance of the class
     * for each test method.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * Every socket the helper opens is kept here, so that stop can disconnect them all before the
     * server stops.
     */
    private val sockets = ArrayList<SocketService>()

    @After
    fun stop() {
        runBlocking { sockets.forEach { it.disconnect() } }
        server.stop()
        BatchLogger.buffer.clear()
    }

    private class Peer(val id: String, val socket: SocketService, val sfu: SfuSocketHandler, val heard: MutableList<Pair<Int, PeerProducerToggleBroadcastResponse>>)

    private fun code(event: MediaSocketEvent) = MediaEventCodes.toCode(event)

    private fun peer(name: String, join: Boolean = true): Peer = runBlocking {
        val token = server.addParticipant(meeting.id, name)
        val id = server.peerOf(token)!!.id
        val socket = SocketService("socket-edge.test", id, meeting.id, token).also { sockets += it }
        socket.connect()
        /**
         * Listeners can run on another thread while the test reads the list, so a
         * CopyOnWriteArrayList holds what was heard.
         */
        val heard = CopyOnWriteArrayList<Pair<Int, PeerProducerToggleBroadcastResponse>>()
        for (event in listOf(MediaSocketEvent.PEER_PRODUCER_CREATE_BROADCAST, MediaSocketEvent.PEER_PRODUCER_CLOSE_BROADCAST)) {
            // The listener expects a payload and decodes every broadcast of either code as a
            // PeerProducerToggleBroadcastResponse.
            socket.addListener(code(event)) { _, e, payload -> heard += e to PeerProducerToggleBroadcastResponse.ADAPTER.decode(payload!!) }
        }
        /**
         * With join = false the peer stays connected but outside the room, which the refusal test
         * uses as an outsider.
         */
        if (join) socket.request(code(MediaSocketEvent.JOIN_ROOM), Z8.N_2.q0.encode(Z8.N_2(name, false, meeting.id, null, null, null, null, null, null)))
        Peer(id, socket, SfuSocketHandler(socket), heard)
    }

    private fun eventually(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check()) {
            // Once five seconds pass, check throws an IllegalStateException that names what was
            // awaited; until then the condition is read again every 20 ms.
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * A publisher offer holding only v=0 is enough for the server to answer.
     */
    private fun offer() = SessionDescription2(Target.PUBLISHER, "offer", "v=0\r\n")

    @Test
    fun aProducedTrackIsConsumedByTheOtherPeerAndClosingItReachesThem() = runBlocking {
        val ada = peer("Ada")
        val bob = peer("Bob")
        // Ada's transport is created with false and an offer, and Bob's below with true and no
        // offer; the test expects an answer for the first and the list of producer ids for the
        // second.
        val send = ada.sfu.createWebRtcTransport(CreateTransportRequest(false, offer()))!!
        assertEquals("answer", send.description!!.type)
        val produced = ada.sfu.produce(ProducerCreateRequest("video", false, false, offer(), "stream video", null, "video/VP8", send.transportId))!!
        assertTrue(produced.status)
        eventually("the create broadcast") { bob.heard.any { it.first == code(MediaSocketEvent.PEER_PRODUCER_CREATE_BROADCAST) } }
        // single() also asserts that Bob has heard only the create broadcast at this point.
        assertEquals(produced.producer_id, bob.heard.single().second.producerState!!.producerId)

        val recv = bob.sfu.createWebRtcTransport(CreateTransportRequest(true, null as SessionDescription2?))!!
        // The reply for the receiving transport already lists Ada's producer, which Bob then
        // consumes by its id.
        assertEquals(listOf(produced.producer_id), recv.producerIds)
        val consumed = bob.sfu.consume(recv.producerIds, ada.id)!!
        // consumerIdsMap maps each producer id to the consumer created for it.
        val consumerId = consumed.consumerIdsMap!!.map[produced.producer_id]!!
        bob.sfu.closeConsumer(ConsumerCloseRequest(listOf(consumerId), null, recv.transportId, ByteString.EMPTY))
        // The consumer closes asynchronously, so the test polls the server's single producer until
        // it has no consumers.
        eventually("the consumer to close") { server.state.locked { meeting.producers.values.single().consumers.isEmpty() } }

        assertTrue(ada.sfu.closeProducer(ProducerCloseRequest(produced.producer_id, null, send.transportId, ByteString.EMPTY)) != null)
        eventually("the close broadcast") { bob.heard.any { it.first == code(MediaSocketEvent.PEER_PRODUCER_CLOSE_BROADCAST) } }
        assertTrue(server.state.locked { meeting.producers.isEmpty() })
    }

    @Test
    fun refusedRequestsGiveNullAndLeaveNoProducer() = runBlocking {
        val outsider = peer("Eve", join = false)
        val ada = peer("Ada")
        // Eve never joined the room, so her produce request comes back null.
        assertNull(outsider.sfu.produce(ProducerCreateRequest("audio", false, false, null, "m", null, "audio/opus", null)))
        val send = ada.sfu.createWebRtcTransport(CreateTransportRequest(false, null as SessionDescription2?))!!
        val own = ada.sfu.produce(ProducerCreateRequest("audio", false, false, null, "m", null, "audio/opus", send.transportId))!!
        // A peer consuming its own producer is refused, and so is an unknown producer from an
        // unknown peer.
        assertNull(ada.sfu.consume(listOf(own.producer_id), ada.id))
        assertNull(ada.sfu.consume(listOf("producer-missing"), "peer-x"))
        // Eve cannot close Ada's producer either, and the last check shows that Ada's producer is
        // still the meeting's only one.
        assertNull(outsider.sfu.closeProducer(ProducerCloseRequest(own.producer_id, null, null, ByteString.EMPTY)))
        assertEquals(listOf(own.producer_id), server.state.locked { meeting.producers.keys.toList() })
    }
}
