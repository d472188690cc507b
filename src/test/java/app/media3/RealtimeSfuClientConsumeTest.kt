/*
 * Runs two SFU clients against an in-process MeetingServer. Ada publishes her camera on a send
 * transport, and Bob consumes it on a receive transport; the consumed track then lands on a
 * Participant that Bob's room hub lists as joined. Each client comes from client(), which joins
 * the room over its own socket before it builds RealtimeSfuClient. The tests read producer and
 * consumer ids from the server's state under state.locked, and eventually() polls for results that
 * arrive asynchronously. Every socket is collected so that the @After hook can disconnect all of
 * them before the server stops.
 */
package app.media3

import android.app.Activity
import app.call2.CameraDevice2
import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.log.BatchLogger
import app.media.MediaHub
import app.media.compat.PermissionChecker
import app.media.compat.PermissionController
import app.meeting.MeetingType
import app.network.models.BorderRadiusType
import app.network.models.BorderWidthType
import app.network.models.MediaConfig
import app.network.models.ParticipantPresetConfig
import app.network.models.UserPresetDesignColors
import app.network.models.VideoConfig
import app.network.models.VideoStreamConfig
import app.network.models.WaitingRoomType
import app.participant.ParticipantController
import app.participant.PeerEvent
import app.permissions.GridInfo
import app.permissions.HostPermissions
import app.permissions.MediaPermissions
import app.permissions.MiscellaneousPermissions
import app.permissions.ParticipantInfo
import app.permissions.PluginPermissions
import app.permissions.PollPermissions
import app.permissions.PresetInfo
import app.permissions.PrivateChatPermissions
import app.permissions.PublicChatPermissions
import app.permissions.RecorderType
import app.permissions.RtkDesignToken
import app.permissions.SelfPermissions
import app.permissions.VideoPermissions
import app.platform.AndroidPlatform
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaStream
import app.plugin3.MediaTrack
import app.producer.MediaSource
import app.room.Peer
import app.roompeers.RoomPeersInfoRepository
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import app.transport.TransportDirection
import callstats.CallStatsCredentials
import callstats.Environment
import collections.SynchronizedMap
import dyte.rtc.RtcSessionManager
import featureflags.FeatureFlagClient
import inbound.MeetingPeerFlags
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import meetingserver.producers
import meetingserver.sfuDataChannelOffer
import meetingserver.sfuDataChannelNotify
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import meta.MetaController
import network.MeetingApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import app.participant.Participant
import app.producer.ProducerId
import app.producer.ProducerState
import app.media.proto.PeerProducerToggleBroadcastResponse
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import platform.PlatformProvider
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SfuSocketHandler
import socket.SocketService

/**
 * Media consume: one peer publishes its camera to the stand-in's SFU, the other's SFU
 * client consumes it on its receiving transport (the SFU's offer carries the track) and the track
 * lands on the publisher's participant; the publisher's pause and close follow through the SFU's
 * broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RealtimeSfuClientConsumeTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server and
     * meeting.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * client() adds each socket it opens, so stop() disconnects every socket whichever test opened
     * it.
     */
    private val sockets = ArrayList<SocketService>()

    @After
    fun stop() {
        // Sockets are disconnected before the server stops, and the sleep runs before the shared
        // BatchLogger buffer is cleared, so no log entries carry into the next test.
        runBlocking { sockets.forEach { it.disconnect() } }
        server.stop()
        Thread.sleep(300)
        BatchLogger.buffer.clear()
    }

    /**
     * Polls check every 20 ms until it returns true, and throws IllegalStateException naming what
     * was awaited once 20 s have passed. The inner check(condition) { message } call resolves to
     * Kotlin's stdlib check, not to the parameter, because the parameter takes no arguments.
     */
    private fun eventually(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }


    /** The joined participants a client updates, as the room's participant hub holds them. */
    private fun room(joined: List<Any>) = MediaHub(object : D3.G_2 {
        // Copies joined into a new ArrayList on every call, so participants added to joined after
        // the hub is built are still returned.
        override val t0 = object : D3.G_2.Joined { override fun r(): List<*> = ArrayList(joined) }
        override val u0 = object : D3.G_2.Active { override val Z: Any? = java.util.concurrent.CopyOnWriteArrayList<Any>() }
        override fun u0(): List<*> = emptyList<Any>()
        override val x0: String? = null
        // This getter throws via error(), so any path that reads it fails the test.
        override val A0: D3.G_2.Grid get() = error("no grid here")
        override val y0: D3.Z_2? = null
    }, MediaHub(-1), object : Y3.h_2 { override val l0: List<*> = emptyList<Any>() })

    /**
     * Registers a participant with the server, connects a socket as that peer and sends the join
     * request. It then builds a RealtimeSfuClient on an SfuSocketHandler over that same socket.
     * The socket is added to sockets before connect(), so stop() disconnects it even if a later
     * step throws. Returns the client, the socket (used for adding listeners), and the participant
     * controller returned by sfuTestSelf.
     */
    private suspend fun client(name: String, camera: MediaStream?, room: MediaHub, scope: CoroutineScope): Triple<RealtimeSfuClient, SocketService, ParticipantController> {
        val token = server.addParticipant(meeting.id, name)
        // The !! fails the test with NullPointerException if the server has no peer for the token
        // it just issued.
        val peer = server.peerOf(token)!!
        val socket = SocketService("socket-edge.test", peer.id, meeting.id, token).also { sockets += it }
        socket.connect()
        socket.request(MediaEventCodes.toCode(MediaSocketEvent.JOIN_ROOM), Z8.N_2.q0.encode(Z8.N_2(name, false, meeting.id, null, null, null, null, null, null)))
        val sfu = SfuSocketHandler(socket)
        val (selfController, participants) = sfuTestSelf(scope, peer.id)
        // The participant controller's self participant is set to the self controller's state
        // before the client is constructed.
        participants.selfParticipant = selfController.selfPeerState
        val meta = MetaController(auth.AuthTokenPayload(meeting.id, "org-1", peer.id),
            meta.MeetingConfig("", meta.MediaConfig(false, false), null), MediaHub(20), null, {}, scope)
        val client = RealtimeSfuClient(
            room, sfu, RtcSessionManager(CallStatsCredentials("token"), BatchLogger, Environment.STAGING, "token", BatchLogger, scope),
            SfuTestDevice(camera), meta, PermissionController(RuntimeEnvironment.getApplication()), selfController,
            MeetingApiClient("localhost", token, peer.id, meeting.id), participants, FeatureFlagClient(HttpClient()),
        )
        // transportFactory is assigned after construction, and every createTransport call in these
        // tests comes after this assignment.
        client.transportFactory = sfu
        return Triple(client, socket, participants)
    }

    @Test
    fun aPublishedCameraIsConsumedOntoItsParticipantAndFollowsPauseAndClose() = runBlocking {
        val scope = CoroutineScope(Job() + Dispatchers.Default)
        val camera = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("cam-1"))
        // Ada's device returns a stream that holds the very track passed to shareCam, and her room
        // hub has no joined participants.
        val (ada, _, _) = client("Ada", MediaStream("camera").also { it.tracks += camera }, room(emptyList()), scope)
        ada.createTransport(TransportDirection.SEND, emptyList())
        ada.shareCam(camera)
        // The producer id is read from Ada's own stats by source; the !! fails if shareCam left no
        // CAM entry.
        val producerId = ada.getStats()[MediaSource.CAM]!!.id

        val joined = ArrayList<Any>()
        // Bob's hub reads joined on every access, so adding adaSeen after client() returns still
        // makes it visible to Bob.
        val (bob, bobSocket, bobParticipants) = client("Bob", null, room(joined), scope)
        // Ada's peer id is taken from the server's producer record, read under the server's lock.
        val adaId = server.state.locked { meeting.producers[producerId]!!.peerId }
        val adaSeen = Participant(adaId, "u-ada", "Ada", null, false, null, MeetingPeerFlags(), "group", null, bobParticipants, MediaHub(-1))
        joined += adaSeen
        // The SFU's broadcasts drive Bob's consumers, as the room node hands them on.
        for (event in listOf(MediaSocketEvent.PEER_PRODUCER_TOGGLE_BROADCAST, MediaSocketEvent.PEER_PRODUCER_CLOSE_BROADCAST)) {
            bobSocket.addListener(MediaEventCodes.toCode(event)) { _, _, data ->
                val state = PeerProducerToggleBroadcastResponse.ADAPTER.decode(data!!).producerState!!
                scope.launch {
                    if (event == MediaSocketEvent.PEER_PRODUCER_CLOSE_BROADCAST) bob.onProducerClosed(ProducerId(state.producerId))
                    else bob.onProducerToggled(ProducerId(state.producerId), state.paused)
                }
            }
        }
        bob.createTransport(TransportDirection.RECV, emptyList())
        assertNotNull(bob.receiveTransport)

        // Hands Bob Ada's producer as a video producer that is not paused; the consumed track must
        // end up on adaSeen.
        bob.handleNewConsumer(listOf(ProducerState(ProducerId(producerId), adaId, null, "video", false, false, null)))
        eventually("the consumed track on Ada's participant") { adaSeen.videoTrack != null }
        // single() requires the server to hold exactly one consumer for this producer; its id must
        // equal the id of the track set on adaSeen.
        val consumerId = server.state.locked { meeting.producers[producerId]!!.consumers.values.single() }
        assertEquals(consumerId, adaSeen.videoTrack!!.id())
        assertTrue(adaSeen.isVideoEnabled)

        // Ada pauses her own producer, and Bob learns of it only through the toggle broadcast
        // listener registered above.
        ada.toggleProducer(MediaSource.CAM, true)
        // The consumer pauses first, then Ada's participant follows.
        eventually("the consumer paused") {
            // findConsumer suspends, so it is wrapped in runBlocking inside the polling lambda.
            runBlocking { bob.findConsumer(app.consumer.ConsumerId(consumerId))?.paused == true } && !adaSeen.isVideoEnabled
        }
        ada.toggleProducer(MediaSource.CAM, false)
        eventually("the consumer resumed") { adaSeen.isVideoEnabled }
        // The SFU's consumer toggle on the data channel mutes the consumer too.
        server.sfuDataChannelNotify(bob.selfController.selfState.id, "consumer_toggle", mapOf("trackId" to consumerId, "mute" to "true"))
        eventually("the consumer muted by the SFU") { !adaSeen.isVideoEnabled }

        // Removing the producer reaches Bob through the close broadcast; once his consumer is
        // gone, adaSeen's video stays disabled.
        ada.removeProducer(MediaSource.CAM, true)
        eventually("the consumer closed") { runBlocking { bob.findConsumer(app.consumer.ConsumerId(consumerId)) == null } }
        assertFalse(adaSeen.isVideoEnabled)
    }

    @Test
    fun theSfusOfferOverTheDataChannelIsAnswered() = runBlocking {
        val scope = CoroutineScope(Job() + Dispatchers.Default)
        val (bob, _, _) = client("Bob", null, room(emptyList()), scope)
        bob.createTransport(TransportDirection.RECV, emptyList())
        // single() holds because Bob is the only peer in this meeting.
        val bobId = server.state.locked { meeting.peers.values.single().id }

        val reply = server.sfuDataChannelOffer(bobId)
        assertEquals("answer", reply.type)
        assertEquals(JsonPrimitive("answer"), reply.payload["type"])
        assertTrue(reply.payload["sdp"]!!.jsonPrimitive.content.startsWith("v=0"))
    }

    @Test
    fun aRefusedConsumeEndsAndLeavesTheTransportFreeForTheNext() = runBlocking {
        val scope = CoroutineScope(Job() + Dispatchers.Default)
        val (bob, _, _) = client("Bob", null, room(emptyList()), scope)
        bob.createTransport(TransportDirection.RECV, emptyList())
        for (unknown in listOf("producer-404", "producer-405")) {
            withTimeout(15_000) { bob.handleNewConsumer(listOf(ProducerState(ProducerId(unknown), "peer-x", null, "video", false, false, null))) }
        }
        assertTrue(bob.consumerLock.withLock { it.isEmpty() })
    }
}
