/*
 * Exercises RoomNodeController's stopSession, resumeSession, joinRoom, shareMediaTracks and
 * joinAsLivestreamViewer against a SelfController put together by self(), and the default join
 * steps of MediaRoomController through the recording Room. The session test never connects its
 * SocketService; the node only reaches the prepared controller through its self supplier. The
 * producer test instead connects to a local MeetingServer, joins, and reads the meeting's producer
 * map under the server's state lock to see what was shared or closed. Room answers each joinRoom
 * with success and keeps every list given to activatePeers, so the join tests compare those lists
 * and the join count.
 */
package app.call2

import app.config.MetaController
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
import core.RoomSocketHandler
import inbound.MeetingPeerFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import media.MediaController
import meetingserver.MeetingServer
import meetingserver.producers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import socket.SfuSocketHandler
import socket.SocketEventMapper
import socket.SocketService

/** The room node's session tasks on the self it reaches, and the media room's join steps. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RoomNodeTasksTest {
    /**
     * Runs after each test; BatchLogger.buffer is reached through the type itself, not an
     * instance, so without clearing it the entries from one test would still be there in the next.
     */
    @After
    fun dropLogs() = BatchLogger.buffer.clear()

    /**
     * Builds a self whose preset allows host, plugin, poll, chat and media actions, with camera,
     * microphone and screen status ALLOWED, so the enable calls in the tests are not refused by
     * permissions.
     */
    private fun self(): SelfController {
        val permissions = SelfPermissions(
            HostPermissions(true, true, true, true, false, true), false,
            PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
            PollPermissions(canCreate = true, canVote = true, canView = true),
            MediaPermissions(VideoPermissions(PermissionStatus.ALLOWED), PermissionStatus.ALLOWED, PermissionStatus.ALLOWED),
            PublicChatPermissions(canSend = true, text = true, files = true),
            PrivateChatPermissions(canSend = true, canSendText = true, canSendFiles = true, canReceiveMessages = true),
            MiscellaneousPermissions(true, false, false, RecorderType.NONE, false, true, PermissionStatus.ALLOWED),
            ParticipantPresetConfig("GROUP_CALL", MediaConfig(VideoConfig("hd", 30), VideoConfig("hd", 5)), VideoStreamConfig(4, 9), 1),
        )
        val colors = UserPresetDesignColors(emptyMap(), emptyMap(), "", "", "", "", "", "")
        val preset = PresetInfo(permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(4), permissions,
            RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors))
        // The id "self-peer" is used again for SelfParticipantState and MetaController below and
        // for the socket and node of the first test, so all of them describe the same peer.
        val info = ParticipantInfo("self-peer", "Me", null, null, false, "c-self", "org", presetInfo = preset)
        // The Job is cancelled before any work starts, so a coroutine launched in this scope by
        // the controllers is cancelled before its body runs, and only work done in the caller's
        // own coroutine shows up in the asserts.
        val scope = CoroutineScope(Job().apply { cancel() })
        val room = Room(emptyList())
        // The same Room serves as the media room controller and as the peers repository.
        val participants = ParticipantController(info, null, MediaHub(-1), room, scope, MediaHub(20), MeetingType.GROUP_CALL, room, SynchronizedMap())
        val media = object : LocalMediaHandler {
            override val pendingTracks = emptyList<CameraDevice2>()
            override var currentVideoDevice: CameraDevice2? = null
            override fun dispose() = Unit
        }
        // selfPeerState is set after construction because SelfParticipantState takes the
        // controller itself as an argument, so the controller has to exist first.
        val controller = SelfController(MeetingType.GROUP_CALL, media, null, scope)
        controller.selfPeerState = SelfParticipantState("self-peer", "self-user", "Me", "", "c-self", MeetingPeerFlags(), "group", info,
            controller, MetaController("self-peer", MeetingType.GROUP_CALL), PermissionChecker(RuntimeEnvironment.getApplication()), participants, MediaHub(-1))
        return controller
    }

    /** A media room that lists [peers] and records what it is asked to receive and join. */
    private class Room(val peers: List<Peer>) : MediaRoomController, RoomPeersInfoRepository {
        /**
         * One entry per activatePeers call, in call order, so an empty list passed in is kept as
         * its own empty entry.
         */
        val activated = ArrayList<List<String>>()
        var joins = 0
        override suspend fun activatePeers(peerIds: List<String>) { activated += peerIds }
        override suspend fun deactivatePeer(peerId: String) = Unit
        override suspend fun getRoomPeersInfo(): List<Peer> = peers
        override fun peerEvents() = emptyFlow<PeerEvent>()
        /**
         * Always succeeds and never calls onFailure, so a join retried through
         * reconnectAfterTimeout completes at once and only raises joins.
         */
        override suspend fun joinRoom(onSuccess: (() -> Unit)?, onFailure: ((Any) -> Unit)?) { joins++; onSuccess?.invoke() }
    }

    @Test
    fun stopSessionTurnsTheCameraOffAndResumeSessionTheMicrophone() = runBlocking {
        val self = self()
        // With the permissions from self() both enable requests are expected to return null,
        // leaving microphone and camera on before the session calls.
        assertEquals(null, self.setAudioEnabled(true))
        assertEquals(null, self.setVideoEnabled(true))
        val socket = SocketService("socket-edge.test", "self-peer", "m-1", "t-1")
        // The participants supplier throws, so if stopSession or resumeSession asked for
        // participants the test would fail; the self supplier hands over the controller built
        // above.
        val node = roomnode.RoomNodeController(RoomSocketHandler(socket, SocketEventMapper(), T8.d_2(), null, null), socket, "self-peer", "Me", { error("no participants") }, { self })
        stopSession(node)
        assertFalse(self.selfPeerState.videoEnabled)
        assertTrue(self.selfPeerState.audioEnabled)
        // resumeSession turns the microphone off, and the camera stays off from stopSession.
        resumeSession(node)
        assertFalse(self.selfPeerState.audioEnabled)
    }

    @Test
    fun theSelfsSwitchedOnTracksAreProducedAfterTheJoinAndClosedWhenItTurnsToTheLivestreamAudience() = runBlocking {
        val server = MeetingServer.start().also { it.useForNetwork() }
        val meeting = server.createMeeting("Standup")
        val token = server.addParticipant(meeting.id, "Me")
        // The socket and node have to use the id the server assigned to this token; the !! fails
        // the test if the server does not know it.
        val id = server.peerOf(token)!!.id
        val socket = SocketService("socket-edge.test", id, meeting.id, token)
        try {
            socket.connect()
            val self = self()
            // The media controller's SFU handler uses the same connected socket, so producer
            // requests reach the meeting on the local server.
            self.mediaController = MediaController(null, SfuSocketHandler(socket), null, null, null, null, self, null, null, null)
            val node = roomnode.RoomNodeController(RoomSocketHandler(socket, SocketEventMapper(), T8.d_2(), null, null), socket, id, "Me", { error("no participants") }, { self })
            // No success callback is needed; a failed join throws AssertionError with the failure,
            // so the test stops with the reason.
            node.joinRoom(null) { throw AssertionError("join failed: $it") }
            // Only the camera is switched on; audio is left as self() set it on the state, so only
            // a video track is expected to be shared.
            self.selfPeerState.videoEnabled = true
            node.shareMediaTracks()
            node.shareMediaTracks()
            // Only the camera is on, and sharing twice keeps one producer.
            assertEquals(listOf("video"), server.state.locked { meeting.producers.values.map { it.kind } })
            var watching = false
            node.joinAsLivestreamViewer { watching = true }
            assertTrue(watching)
            // Switching to the livestream audience reports through its callback and leaves the
            // meeting with no producers on the server.
            assertTrue(server.state.locked { meeting.producers.isEmpty() })
        } finally {
            socket.disconnect()
            server.stop()
        }
    }

    @Test
    fun completingTheJoinReceivesTheListedPeersAndATimedOutJoinIsRetried() = runBlocking {
        val room = Room(listOf(Peer("p-1", "u-1", "Ann", null, null, null, null, false, null, okio.ByteString.EMPTY), Peer("p-2", "u-2", "Bob", null, null, null, null, false, null, okio.ByteString.EMPTY)))
        // completeJoinRoom reads the two listed peers and activates both in one call, giving the
        // first entry p-1 and p-2.
        room.completeJoinRoom()
        // onTransportConnected(null) adds a second, empty entry to activated.
        room.onTransportConnected(null)
        assertEquals(listOf(listOf("p-1", "p-2"), emptyList<String>()), room.activated)
        // reconnectAfterTimeout is called on the interface's companion with the room and leads to
        // one joinRoom, which Room completes at once.
        MediaRoomController.reconnectAfterTimeout(room)
        assertEquals(1, room.joins)
    }

    @Test
    fun aControllerWithNoRoomReportsTheFailedJoin() = runBlocking {
        // Only the two required members are written, so joinRoom and the room lookup fall back to
        // the interface's defaults.
        val noRoom = object : MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) = Unit
        }
        val failures = ArrayList<Any>()
        // The failed join arrives through the failure callback as an IllegalStateException instead
        // of being thrown to the caller.
        noRoom.joinMediaRoomInternal { failures += it }
        assertTrue((failures.single() as IllegalStateException).message!!.contains("no media room"))
        // Without a room the info lookup gives an empty list rather than failing.
        assertTrue(noRoom.fetchRoomInfo().isEmpty())
    }
}
