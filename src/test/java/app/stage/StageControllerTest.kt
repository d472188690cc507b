/*
 * Runs a host and a participant against a MeetingServer started for each test instance. It checks
 * stage requests, grants, denials, joins, leaves and kicks both on the client controllers and in
 * the server's record. The join helper connects a SocketService, builds a StageController,
 * subscribes it to four stage socket events and routes its events into a Sink. Client state comes
 * from the self state's stageStatus, and server state from the peer's "stage" entry read under the
 * server lock. Server pushes arrive asynchronously, so steps that depend on them poll with await;
 * steps the controller applies itself are asserted at once.
 */
package app.stage

import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.config.MetaController
import app.events.EventSender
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
import app.room.Peer
import app.roompeers.RoomPeersInfoRepository
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import collections.SynchronizedMap
import inbound.MeetingPeerFlags
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.emptyFlow
import main.dispatch.CoroutineContextProvider
import meetingserver.MeetingServer
import network.NetworkSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import socket.SocketService
import java.util.concurrent.CopyOnWriteArrayList
import app.events2.StageEvents
import app.livestream.proto.StageRequest
import app.platform.CommonMediaUtils
import app.dispatch.ConsumerDispatcher
import okio.ByteString
import socket.SocketEvent
import org.junit.Assert.assertTrue

// The stage between a host and a participant through the meeting server stand-in.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class StageControllerTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server and
     * meeting. useForNetwork is called before any socket connects.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Webinar")
    private val services = mutableListOf<SocketService>()

    private class Sink : EventChannel.EventSink {
        // A copy-on-write list lets the test iterate the events while the controller may still be
        // adding to them.
        val events = CopyOnWriteArrayList<Map<*, *>>()
        // Copies each event map into a HashMap. An event that is not a Map fails with a
        // ClassCastException.
        override fun success(event: Any?) { events.add(HashMap(event as Map<*, *>)) }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
        override fun endOfStream() = Unit
    }

    @After
    fun stop() {
        // Sockets are disconnected before the server stops, and the log buffer is cleared last,
        // after the 200 ms pause.
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    private fun preset(host: Boolean): PresetInfo {
        // Only the first, second and sixth HostPermissions arguments follow the host flag. Every
        // other permission is the same for host and participant.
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
        // Both peers get WaitingRoomType.SKIP and GridInfo(9); only the permissions above differ
        // between host and participant.
        return PresetInfo(
            permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(9), permissions,
            RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors),
        )
    }


    /** Joins the socket and builds the peer's stage controller, subscribed as MeetingController does. */
    private fun join(name: String, sink: Sink, host: Boolean): StageController {
        // The server preset is "host" or "group". The returned token identifies the peer to both
        // the server and the socket.
        val token = server.addParticipant(meeting.id, name, if (host) "host" else "group")
        // Throws if the server has no peer for the token.
        val peer = server.peerOf(token)!!
        val service = SocketService("socket-edge.test", peer.id, meeting.id, token)
        services += service
        // Blocks until connect returns, so the socket is connected before any stage call is made.
        runBlocking { service.connect() }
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
        val participants = ParticipantController(info, null, hub, media, scope, MediaHub(20), MeetingType.WEBINAR, repository, SynchronizedMap())
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<app.call2.CameraDevice2>()
            override var currentVideoDevice: app.call2.CameraDevice2? = null
            override fun dispose() = Unit
        }
        val selfController = SelfController(MeetingType.WEBINAR, mediaHandler, null, scope)
        val self = SelfParticipantState(
            peer.id, peer.userId, name, "", "c-$name", MeetingPeerFlags(), "group", info, selfController,
            MetaController(peer.id, MeetingType.WEBINAR), PermissionChecker(RuntimeEnvironment.getApplication()),
            participants, hub,
        )
        // The self state and the controllers point at each other. The state is therefore built
        // after SelfController and then assigned to it and to the participant controller.
        selfController.selfPeerState = self
        participants.selfParticipant = self
        val tracks = object : CommonMediaUtils {
            override val audioTrack: Any? = null
            override val videoTrack: Any? = null
        }
        // The stage controller shares its scope, socket service and participants with the self
        // controller built above.
        val stage = StageController(scope, service, participants, selfController, tracks, ConsumerDispatcher(24), MeetingType.WEBINAR, media)
        // Only these four events are routed from the socket to the controller. Any other server
        // push is not delivered to it here.
        listOf(SocketEvent.PEER_STAGE_STATUS_UPDATE, SocketEvent.GET_STAGE_REQUESTS, SocketEvent.GRANT_STAGE_REQUEST, SocketEvent.DENY_STAGE_REQUEST)
            .forEach { service.addListener(it.id, stage.socketHandler) }
        // Stage events reach the sink through StageEvents and EventSender, and tests find them by
        // their "name" entry.
        stage.addListener(StageEvents(EventSender(sink, null)))
        return stage
    }

    /**
     * Polls every 20 ms and fails with the given description once 15 000 ms pass without the
     * condition holding.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * The client's view: the stageStatus on the self state the controller holds.
     */
    private fun status(stage: StageController) = stage.selfController.selfPeerState.stageStatus
    /**
     * The server's view: the peer's "stage" entry read under the server's lock, or null if it has
     * none. An unknown peer id throws.
     */
    private fun serverStage(stage: StageController) = server.state.locked { meeting.peers[stage.self.id]!!.state["stage"]?.toString() }
    /**
     * Builds a request from the peer's display name, user id and peer id with empty extra bytes,
     * in the form a host passes to grant or deny.
     */
    private fun request(stage: StageController) = StageRequest(stage.self.displayName, stage.self.userId, stage.self.id, ByteString.EMPTY)

    @Test
    fun requestGrantJoinAndKickGoThroughTheServer() {
        val adaSink = Sink()
        val bobSink = Sink()
        val ada = join("Ada", adaSink, host = true)
        val bob = join("Bob", bobSink, host = false)

        // The status changes as soon as requestAccess returns, so it is asserted without waiting.
        // The server's record catches up later and is polled.
        runBlocking { bob.requestAccess() }
        assertEquals(StageStatus.REQUESTED_TO_JOIN_STAGE, status(bob))
        await("the request on the server") { serverStage(bob) == "STAGE_TYPE_REQUESTED_STAGE" }
        // The host hears the pending requests (GET_STAGE_REQUESTS) as its stage peers list.
        runBlocking { RoomJoinedCoroutine(ada, null).invoke(this) }
        assertTrue(adaSink.events.any { it["name"] == "onStageAccessRequestsUpdated" })

        runBlocking { ada.grantAccess(listOf(request(bob))) }
        // Bob's status changes only when the server's grant push reaches him, so this waits.
        await("Bob accepted") { status(bob) == StageStatus.ACCEPTED_TO_JOIN_STAGE }
        assertTrue(bobSink.events.any { it["name"] == "onStageAccessRequestAccepted" })

        // join sets ON_STAGE before it returns. The server's record is polled afterwards.
        runBlocking { bob.join() }
        assertEquals(StageStatus.ON_STAGE, status(bob))
        await("Bob on stage on the server") { serverStage(bob) == "STAGE_TYPE_ON_STAGE" }

        runBlocking { ada.kick(listOf(bob.self.id)) }
        await("Bob kicked") { status(bob) == StageStatus.OFF_STAGE }
        // Read once without waiting: by the time Bob's status has dropped to OFF_STAGE, the test
        // expects the server to hold the off-stage state too.
        assertEquals("STAGE_TYPE_OFF_STAGE", serverStage(bob))
    }

    @Test
    fun cancelDenyAndLeaveFollowTheRules() {
        val ada = join("Ada", Sink(), host = true)
        val bobSink = Sink()
        val bob = join("Bob", bobSink, host = false)

        runBlocking { bob.requestAccess() }
        // Cancelling right after requesting returns the client to OFF_STAGE at once.
        runBlocking { bob.cancelRequestAccess() }
        assertEquals(StageStatus.OFF_STAGE, status(bob))
        await("the cancel on the server") { serverStage(bob) == "STAGE_TYPE_OFF_STAGE" }

        runBlocking { bob.requestAccess() }
        await("the second request") { serverStage(bob) == "STAGE_TYPE_REQUESTED_STAGE" }
        // After a denial the client status is OFF_STAGE, checked once the rejection event has
        // arrived.
        runBlocking { ada.denyAccess(listOf(request(bob))) }
        await("Bob denied") { bobSink.events.any { it["name"] == "onStageAccessRequestRejected" } }
        assertEquals(StageStatus.OFF_STAGE, status(bob))

        // Off the stage, leave sends nothing; a participant cannot kick or grant.
        runBlocking { bob.leave() }
        runBlocking { bob.kick(listOf(ada.self.id)) }
        runBlocking { bob.grantAccess(listOf(request(bob))) }
        // Gives any message the last three calls might have sent time to reach the server before
        // its record is read.
        Thread.sleep(300)
        assertEquals(StageStatus.OFF_STAGE, status(ada))
        assertEquals(StageStatus.OFF_STAGE, status(bob))
        // The server's list of event ids received from Bob holds no LEAVE_STAGE and no
        // GRANT_STAGE_REQUEST. The kick attempt is checked only through Ada's status staying
        // OFF_STAGE.
        assertTrue(server.state.locked { meeting.peers[bob.self.id]!!.received }.none { it == SocketEvent.LEAVE_STAGE.id || it == SocketEvent.GRANT_STAGE_REQUEST.id })
    }
    @Test
    fun contextCoroutinesDriveTheStageThroughTheServer() {
        val ada = join("Ada", Sink(), host = true)
        val bob = join("Bob", Sink(), host = false)
        // RecordingContext wraps each peer's stage controller and scope. The steps below repeat
        // the stage flow through its coroutines instead of the controller's methods.
        val host = app.recording.RecordingContext(MeetingType.WEBINAR, ada, ada.scope)
        val peer = app.recording.RecordingContext(MeetingType.WEBINAR, bob, bob.scope)

        runBlocking { peer.requestStageAccess() }
        await("the request") { serverStage(bob) == "STAGE_TYPE_REQUESTED_STAGE" }
        // resetStage withdraws the pending request, which the server records as off stage.
        runBlocking { peer.resetStage() }
        await("the cancel") { serverStage(bob) == "STAGE_TYPE_OFF_STAGE" }
        runBlocking { peer.requestStageAccess() }
        await("the second request") { serverStage(bob) == "STAGE_TYPE_REQUESTED_STAGE" }
        // A denial also puts the server record back to off stage, so Bob can request again.
        runBlocking { host.denyStages(listOf(request(bob))) }
        await("the denial") { serverStage(bob) == "STAGE_TYPE_OFF_STAGE" }

        runBlocking { peer.requestStageAccess() }
        await("the third request") { serverStage(bob) == "STAGE_TYPE_REQUESTED_STAGE" }
        runBlocking { host.grantStages(listOf(request(bob))) }
        await("Bob accepted") { status(bob) == StageStatus.ACCEPTED_TO_JOIN_STAGE }
        runBlocking { peer.joinStage() }
        await("Bob on stage") { serverStage(bob) == "STAGE_TYPE_ON_STAGE" }
        runBlocking { host.kickStages(listOf(bob.self.id)) }
        await("Bob kicked") { status(bob) == StageStatus.OFF_STAGE }

        runBlocking { peer.requestStageAccess() }
        await("the fourth request") { serverStage(bob) == "STAGE_TYPE_REQUESTED_STAGE" }
        runBlocking { host.grantStages(listOf(request(bob))) }
        await("Bob accepted again") { status(bob) == StageStatus.ACCEPTED_TO_JOIN_STAGE }
        runBlocking { peer.joinStage() }
        // The leave follows the join with no wait between them.
        runBlocking { peer.leaveStage() }
        await("the leave on the server") { serverStage(bob) == "STAGE_TYPE_OFF_STAGE" }
        // The echo of the join may come after the leave; the leave's own echo follows it.
        await("Bob off the stage") { status(bob) == StageStatus.OFF_STAGE }
    }
}
