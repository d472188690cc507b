/*
 * Runs hosts and held peers against a MeetingServer started per test instance. It checks how
 * WaitlistController keeps a host's waiting list in step with the server. The join helper connects
 * a socket and makes a peer with the "waiting" preset send JOIN_ROOM. It then builds the
 * controller over a WaitlistApi and a WaitlistSocketHub on that socket, recording each event id
 * the hub routes and each event the controller emits. Hosts fill their list through onRoomJoined
 * or onRefresh, then accept or reject entries; tests compare the client list, the sink's event
 * names and the server's waitlist status.
 */
package app.waitingroom

import app.api.WaitlistApi
import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.config.MetaController
import app.dispatch.ConsumerDispatcher
import app.events.EventSender
import app.events2.WaitListEvents
import app.log.BatchLogger
import app.media.MediaHub
import app.media.compat.PermissionChecker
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
import app.result.Failure
import app.room.Peer
import app.roompeers.RoomPeersInfoRepository
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import app.websocket.WebSocketJoinRoomModel
import collections.SynchronizedMap
import inbound.MeetingPeerFlags
import io.flutter.plugin.common.EventChannel
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import main.dispatch.CoroutineContextProvider
import meetingserver.MeetingServer
import meetingserver.waitlist
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SocketEvent
import socket.SocketListener
import socket.SocketService

// The waiting room between hosts and held peers through the meeting server stand-in.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class WaitlistControllerTest {
    /**
     * A new instance per test method means a new server and meeting for each test. useForNetwork
     * runs before any socket connects.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val services = mutableListOf<SocketService>()

    private class Sink : EventChannel.EventSink {
        val events = CopyOnWriteArrayList<Map<*, *>>()
        // Copies each event map. An event that is not a Map fails with a ClassCastException.
        override fun success(event: Any?) { events.add(HashMap(event as Map<*, *>)) }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
        override fun endOfStream() = Unit
        // Returns event names in arrival order, for tests to count or search.
        fun names() = events.map { it["name"] }
    }

    /**
     * Holds everything a test needs for one peer: its user id, controller, API, event sink and the
     * event ids its hub routed.
     */
    private class Peer2(val userId: String, val controller: WaitlistController, val api: WaitlistApi, val sink: Sink, val routed: MutableList<Int>)

    @After
    fun stop() {
        /**
         * Sockets disconnect before the server stops, and the log buffer is cleared last.
         */
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    private fun preset(host: Boolean): PresetInfo {
        val permissions = SelfPermissions(
            HostPermissions(host, host, true, true, false, host),
            false,
            PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
            PollPermissions(canCreate = true, canVote = true, canView = true),
            MediaPermissions(VideoPermissions(PermissionStatus.ALLOWED), PermissionStatus.ALLOWED, PermissionStatus.ALLOWED),
            PublicChatPermissions(canSend = true, text = true, files = true),
            PrivateChatPermissions(canSend = true, canSendText = true, canSendFiles = true, canReceiveMessages = true),
            MiscellaneousPermissions(true, false, false, RecorderType.NONE, false, true, PermissionStatus.NOT_ALLOWED),
            ParticipantPresetConfig("GROUP_CALL", MediaConfig(VideoConfig("hd", 30), VideoConfig("hd", 5)), VideoStreamConfig(4, 9), 1),
        )
        val colors = UserPresetDesignColors(emptyMap(), emptyMap(), "", "", "", "", "", "")
        // Only hosts skip the waiting room; every other peer gets ON_PRIVILEGED_USER_ENTRY. The
        // rest of the preset is the same for all peers.
        return PresetInfo(
            permissions.userConfig, "group", if (host) WaitingRoomType.SKIP else WaitingRoomType.ON_PRIVILEGED_USER_ENTRY,
            GridInfo(9), permissions, RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors),
        )
    }

    /** Joins the socket and builds the peer's waitlist controller as MeetingController does. */
    private fun join(name: String, preset: String): Peer2 {
        // Only the "host" preset gets host permissions; "waiting" and "group" peers are both
        // non-hosts.
        val host = preset == "host"
        val token = server.addParticipant(meeting.id, name, preset)
        val peer = server.peerOf(token)!!
        val service = SocketService("socket-edge.test", peer.id, meeting.id, token)
        services += service
        runBlocking { service.connect() }
        // The server holds a waiting peer from its join.
        if (preset == "waiting") runBlocking { service.request(MediaEventCodes.toCode(MediaSocketEvent.JOIN_ROOM), Z8.N_2.q0.encode(Z8.N_2(name, false, peer.id, null, null, null, null, null, null, ByteString.EMPTY))) }
        val scope = CoroutineContextProvider()
        val info = ParticipantInfo(peer.id, name, null, null, false, "c-$name", "org", presetInfo = preset(host))
        val hub = MediaHub(-1)
        val media = object : MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) = Unit
        }
        val repository = object : RoomPeersInfoRepository {
            override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
            override fun peerEvents() = emptyFlow<PeerEvent>()
        }
        // The participant controller, self controller and self state reference each other and
        // share this scope and hub.
        val participants = ParticipantController(info, null, hub, media, scope, MediaHub(20), MeetingType.GROUP_CALL, repository, SynchronizedMap())
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<app.call2.CameraDevice2>()
            override var currentVideoDevice: app.call2.CameraDevice2? = null
            override fun dispose() = Unit
        }
        val selfController = SelfController(MeetingType.GROUP_CALL, mediaHandler, null, scope)
        val self = SelfParticipantState(
            peer.id, peer.userId, name, "", "c-$name", MeetingPeerFlags(), preset, info, selfController,
            MetaController(peer.id, MeetingType.GROUP_CALL), PermissionChecker(RuntimeEnvironment.getApplication()),
            participants, hub,
        )
        // The state is created after SelfController because it takes it as an argument, and is
        // then assigned to both controllers.
        selfController.selfPeerState = self
        participants.selfParticipant = self
        val routed = CopyOnWriteArrayList<Int>()
        // The router records only the event id (the second argument) of each message the hub
        // passes on. Tests use it to see which waiting-room results reached this peer.
        val socketHub = WaitlistSocketHub(service).apply { router = SocketListener { _, event, _ -> routed += event } }
        // The API sends on the same socket the hub listens to. Disconnecting api.socket later
        // makes the controller's requests fail as well.
        val api = WaitlistApi(service)
        val controller = WaitlistController(api, socketHub, ConsumerDispatcher(24), self, scope, participants, hub)
        val sink = Sink()
        controller.addListener(WaitListEvents(EventSender(sink, null)))
        return Peer2(peer.userId, controller, api, sink, routed)
    }

    /**
     * Polls every 20 ms and fails once 15 000 ms pass without the condition holding.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Reads the server's waitlist status, under the lock, for the first peer with this user id. If
     * no such peer exists, it throws NoSuchElementException.
     */
    private fun serverStatus(userId: String) = server.state.locked { meeting.peers.values.first { it.userId == userId }.waitlist }
    /**
     * Sorted so comparisons don't depend on the order in which the server listed the peers.
     */
    private fun names(p: Peer2) = p.controller.waitingRoom.map { it.name }.sorted()

    @Test
    fun hostFetchesAcceptsAndRejectsHeldPeers() {
        // Bob and Cy are held before Ada joins, so both are waiting when she fetches the list.
        val bob = join("Bob", "waiting")
        val cy = join("Cy", "waiting")
        val ada = join("Ada", "host")

        // On joining, a host fetches the list (GET_WAITING_ROOM_REQUESTS).
        ada.controller.onRoomJoined(WebSocketJoinRoomModel())
        assertEquals(listOf("Bob", "Cy"), names(ada))
        // One joined event per held peer, so two.
        assertEquals(2, ada.sink.names().count { it == "onWaitListParticipantJoined" })

        // The server status and Ada's list are read right after the call returns, with no await,
        // so the accept is complete on both sides by then.
        runBlocking { ada.controller.acceptWaitlistedRequest(ada.controller.waitingRoom.first { it.name == "Bob" }) }
        assertEquals("ACCEPTED", serverStatus(bob.userId))
        assertEquals(listOf("Cy"), names(ada))
        assertTrue("onWaitListParticipantAccepted" in ada.sink.names())
        // The held peer hears it on the socket, through its controller's router.
        await("Bob told") { SocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.id in bob.routed }

        // Cy is the only entry left, so single() picks him without a name lookup.
        runBlocking { ada.controller.rejectWaitlistedRequest(ada.controller.waitingRoom.single()) }
        assertEquals("REJECTED", serverStatus(cy.userId))
        assertTrue(ada.controller.waitingRoom.isEmpty())
        assertTrue("onWaitListParticipantRejected" in ada.sink.names())
        await("Cy told") { SocketEvent.WAITING_ROOM_REQUEST_REJECTED.id in cy.routed }
    }

    @Test
    fun acceptAllAndServerPushesKeepTheListInStep() {
        join("Bob", "waiting")
        join("Cy", "waiting")
        val ada = join("Ada", "host")
        val eve = join("Eve", "host")
        // Both hosts fetch the same two held peers.
        ada.controller.onRoomJoined(WebSocketJoinRoomModel())
        eve.controller.onRoomJoined(WebSocketJoinRoomModel())

        // Another host accepting Bob reaches Ada as a pushed list, which removes him (code 22).
        runBlocking { eve.controller.acceptWaitlistedRequest(eve.controller.waitingRoom.first { it.name == "Bob" }) }
        // Ada did not act herself, so her list changes only when the server's push arrives; this
        // waits for it.
        await("Ada's list updated") { names(ada) == listOf("Cy") }
        assertTrue("onWaitListParticipantClosed" in ada.sink.names())

        runBlocking { ada.controller.acceptAllWaitingRequests() }
        assertTrue(ada.controller.waitingRoom.isEmpty())
        // After acceptAllWaitingRequests, no peer on the server is still WAITING, so Cy was
        // accepted too.
        assertTrue(server.state.locked { meeting.peers.values.none { it.waitlist == "WAITING" } })
    }

    @Test
    fun aPeerWithoutTheRightCannotManageTheWaitingRoom() {
        val bob = join("Bob", "waiting")
        // Cy joins with the "group" preset, so he has no right to manage the waiting room.
        val cy = join("Cy", "group")
        val ada = join("Ada", "host")
        ada.controller.onRoomJoined(WebSocketJoinRoomModel())
        val held = ada.controller.waitingRoom.single()

        // Without the permission nothing is sent; the server refuses a request that goes anyway.
        cy.controller.waitingRoom.add(held)
        runBlocking { cy.controller.acceptWaitlistedRequest(held) }
        // The entry stays in Cy's list because his controller refused the accept without sending
        // it.
        assertTrue(cy.controller.waitingRoom.contains(held))
        assertTrue(SocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.id !in server.state.locked { meeting.peers.values.first { it.name == "Cy" }.received })
        // Calling the API directly skips the controller's check, and the server's refusal comes
        // back as a Failure.
        assertTrue(runBlocking { cy.api.acceptRequests(listOf(held.userId)) } is Failure)
        assertEquals("WAITING", serverStatus(held.userId))

        // A failed accept leaves the peer listed and emits nothing.
        val before = ada.sink.events.size
        // With Ada's socket disconnected, the accept request fails.
        runBlocking { ada.api.socket.disconnect() }
        runBlocking { ada.controller.acceptWaitlistedRequest(held) }
        assertEquals(listOf("Bob"), names(ada))
        assertEquals(before, ada.sink.events.size)
        // Bob's router saw no acceptance at any point in this test, neither from Cy nor from Ada's
        // failed attempt.
        assertTrue(bob.routed.isEmpty())
    }

    @Test
    fun aPeerThatJoinsTheMeetingLeavesTheList() {
        join("Bob", "waiting")
        val ada = join("Ada", "host")
        ada.controller.onRoomJoined(WebSocketJoinRoomModel())
        // The handler is called directly with PeerJoinedMeeting events rather than through the
        // socket.
        val handler = WaitlistUpdateHandler(ada.controller)
        // An id that matches no entry leaves the list unchanged.
        runBlocking { handler.handle(PeerJoinedMeeting("nobody")) }
        assertEquals(listOf("Bob"), names(ada))
        // Bob's waiting-room entry id, not his user id, removes him and emits an accepted event.
        runBlocking { handler.handle(PeerJoinedMeeting(ada.controller.waitingRoom.single().id)) }
        assertTrue(ada.controller.waitingRoom.isEmpty())
        assertTrue("onWaitListParticipantAccepted" in ada.sink.names())
    }

    @Test
    fun theWaitingRoomRejectsByPeerIdAndIgnoresAnyOtherId() {
        val bob = join("Bob", "waiting")
        val ada = join("Ada", "host")
        ada.controller.onRoomJoined(WebSocketJoinRoomModel())
        // The bridge's reject goes through the room's participants hub (kind 5: its waitlist).
        val room = app.participants.ControllerWaitingRoom(ada.controller, app.media.MediaHub(null, null, ada.controller, null, 5))
        // Bob's user id matches no entry id, so nothing is rejected.
        runBlocking { room.reject(bob.userId) }
        assertEquals(listOf("Bob"), names(ada))
        // The entry id does match: the server marks Bob REJECTED and Ada's list empties.
        runBlocking { room.reject(ada.controller.waitingRoom.single().id) }
        assertEquals("REJECTED", serverStatus(bob.userId))
        assertTrue(ada.controller.waitingRoom.isEmpty())
    }

    // RefreshJob's refresh of the waiting list.
    @Test
    fun aRefreshAddsOnlyNewlyHeldPeersAndAFailedFetchKeepsTheList() {
        join("Bob", "waiting")
        val ada = join("Ada", "host")
        // Ada never called onRoomJoined; onRefresh fetches the held peers on its own.
        runBlocking { ada.controller.onRefresh() }
        assertEquals(listOf("Bob"), names(ada))
        // Kept so the check below can show that a refresh keeps the existing entry object instead
        // of replacing it.
        val bob = ada.controller.waitingRoom.single()

        join("Cy", "waiting")
        runBlocking { ada.controller.onRefresh() }
        assertEquals(listOf("Bob", "Cy"), names(ada))
        // Bob keeps his entry and is announced once; only Cy is new.
        assertTrue(ada.controller.waitingRoom.contains(bob))
        // Two joined events over both refreshes: Bob's from the first and Cy's from the second.
        assertEquals(2, ada.sink.names().count { it == "onWaitListParticipantJoined" })

        // Without the socket the fetch fails: the list stays and nothing is announced.
        val before = ada.sink.events.size
        // Disconnecting the API's socket makes the next fetch fail.
        runBlocking { ada.api.socket.disconnect() }
        runBlocking { ada.controller.onRefresh() }
        assertEquals(listOf("Bob", "Cy"), names(ada))
        assertEquals(before, ada.sink.events.size)
    }
}
