/*
 * Tests a SocketService and a WebSocketClient against an in-process MeetingServer that pings every
 * 100 ms and is made the network target through useForNetwork. Each test joins participants with
 * join, which registers a token, connects a service and records it. stop then disconnects every
 * recorded service, stops the server and restores the NetworkSettings timeouts that some tests
 * lower. Client callbacks arrive on the main looper's own thread, so results are polled with await
 * rather than read at once. The tests cover ping answers, request replies, listeners, relayed
 * payloads, request failures, reconnecting and the ping-timeout close.
 */
package socket

import app.events.EventListener
import app.room.BroadcastMessage
import app.room.RoomPeerCountResponse
import app.room.RoomPeersInfoResponse
import app.socket.Disconnected
import app.socket.ReconnectState
import app.socket.SocketConfig
import app.socket.WebSocketClient
import app.util.buildSocketUrl
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import network.NetworkSettings
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.util.concurrent.CopyOnWriteArrayList

// Under Robolectric: the client hands its callbacks to the main looper, which runs on its own
// thread here as on a device.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SocketServiceTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own server and
     * meeting.
     */
    private val server = MeetingServer.start(pingIntervalMillis = 100).also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val services = mutableListOf<SocketService>()

    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        // NetworkSettings is shared global state, so a value lowered by one test would otherwise
        // carry into the tests that run after it.
        NetworkSettings.requestTimeoutMillis = 20_000L
        NetworkSettings.pingTimeoutMillis = 45_000L
    }

    /**
     * Returns the connected service with its peer id. The non-null assertion throws if the server
     * does not know the token it just issued.
     */
    private fun join(name: String): Pair<SocketService, String> {
        val token = server.addParticipant(meeting.id, name)
        val peerId = server.peerOf(token)!!.id
        val service = SocketService("socket-edge.test", peerId, meeting.id, token)
        services += service
        runBlocking { service.connect() }
        return service to peerId
    }

    /**
     * Polls the condition every 20 ms and fails with the given description once 15000 ms have
     * passed.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun connectsAnswersPingsAndGetsTheReplyToItsRequest() {
        val (service, peerId) = join("Ada")
        // Only one participant has joined, so tokens has exactly one key; single() would throw on
        // zero or several.
        val peer = server.peerOf(server.state.locked { tokens.keys.single() })!!
        // A pong count above zero shows that the client answered at least one of the server's
        // pings.
        await("a pong") { peer.pongs.get() > 0 }

        // The empty payload asks for all peers, and the untyped reply is cast to bytes before Wire
        // decodes it. The only expected entry is the joined peer with its display name.
        val reply = runBlocking { service.request(SocketEvent.GET_ROOM_PEERS_INFO.id, ByteArray(0)) } as ByteArray
        val peers = RoomPeersInfoResponse.ADAPTER.decode(reply).peers
        assertEquals(listOf(peerId to "Ada"), peers.map { it.peerId to it.displayName })
    }

    @Test
    fun serverEventsAndRelayedPayloadsReachTheListeners() {
        val (ada, _) = join("Ada")
        val counts = CopyOnWriteArrayList<Long>()
        // The listener is added before the second join, so the count sent for that join is not
        // missed.
        ada.addListener(SocketEvent.ROOM_PEER_COUNT.id) { _, _, data -> counts += RoomPeerCountResponse.ADAPTER.decode(data!!).count }
        val (bob, bobId) = join("Bob")
        // counts may also hold earlier values such as 1, so the test looks only for 2.
        await("the peer count after Bob joined") { 2L in counts }

        val received = CopyOnWriteArrayList<BroadcastMessage>()
        bob.addListener(SocketEvent.BROADCAST_MESSAGE.id) { _, _, data -> received += BroadcastMessage.ADAPTER.decode(data!!) }
        // The last field addresses the message to the second peer, whose listener must receive an
        // equal decoded copy.
        val sent = BroadcastMessage("wave", "hello".encodeUtf8(), 42L, listOf(bobId))
        runBlocking { ada.send(SocketEvent.BROADCAST_MESSAGE.id, BroadcastMessage.ADAPTER.encode(sent)) }
        await("the relayed broadcast") { received.isNotEmpty() }
        // single() also proves the payload arrived exactly once.
        assertEquals(sent, received.single())
    }

    @Test
    fun unansweredRequestsTimeOutAndRefusedOnesFail() {
        // The short timeout lets the unanswered request fail quickly; stop restores the default.
        NetworkSettings.requestTimeoutMillis = 300
        val (service, _) = join("Ada")
        // A broadcast is relayed to the others and never answered.
        try {
            runBlocking { service.request(SocketEvent.BROADCAST_MESSAGE.id, ByteArray(0)) }
            fail("no timeout")
        } catch (e: ServiceException) {
            // Code 1 marks the timed-out request.
            assertEquals(1, e.code)
        }
        // An event the server has no handler for gets its error reply.
        try {
            runBlocking { service.request(0x7fff0001, ByteArray(0)) }
            fail("no error reply")
        } catch (e: ServiceException) {
            // Code 2 marks the server's error reply.
            assertEquals(2, e.code)
        }
        // The next request is answered: the failed ones left nothing behind.
        runBlocking { service.request(SocketEvent.ROOM_PEER_COUNT.id, ByteArray(0)) }
    }

    @Test
    fun reconnectsAfterTheServerDropsItAndClosesWith3002WhenPingsStop() {
        val token = server.addParticipant(meeting.id, "Ada")
        val peer = server.peerOf(token)!!
        // The client is built directly from the socket URL rather than through
        // SocketService.connect, so it is not in services and must be disconnected here.
        val client = WebSocketClient(buildSocketUrl("edge", peer.id, meeting.id, token, true), SocketConfig(true, 7))
        val actions = CopyOnWriteArrayList<Any?>()
        // The listener under event 0 collects the ReconnectState and Disconnected values that the
        // steps below wait for.
        client.addEventListener(0, EventListener { actions += it })
        runBlocking { client.connect(Fmtp(SocketService("edge", peer.id, meeting.id, token))) }
        // The server takes the session a moment after the client's handshake returns.
        await("the server's session") { peer.session != null }
        // Keeping the first session lets the test require a different session object, compared by
        // identity, after the reconnect.
        val first = peer.session
        server.sockets.drop(peer.id)
        await("the reconnect") { ReconnectState.RECONNECTED in actions }
        await("the new session") { peer.session != null && peer.session !== first }

        NetworkSettings.pingTimeoutMillis = 300
        // With pings stopped and a 300 ms ping timeout, the reconnected client must give up and
        // record the close with code 3002.
        server.sockets.pingIntervalMillis = 0
        server.sockets.drop(peer.id)
        await("the ping timeout") { Disconnected(3002, "Ping timeout") in actions }
        runBlocking { client.disconnect() }
    }
}
