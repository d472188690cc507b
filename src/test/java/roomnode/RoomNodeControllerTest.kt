/*
 * Runs two RoomNodeController instances in one meeting on a MeetingServer started per test, each
 * over its own connected SocketService, and checks what each peer sees of the other. The peer
 * helper builds a room socket handler, the node, a host controller, a participant controller and a
 * self controller around one socket. It then subscribes the node's handlers to the join, leave,
 * pin, host-control, broadcast and kick events. Heard records what reaches the node's listeners.
 * Tests join through joinRoom, act through the host controller or the handler, and poll with
 * eventually until the other peer's state or the server's state changes.
 */
package roomnode

import app.call2.PermissionStatus
import app.config.MetaController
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
import app.log.BatchLogger
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import collections.SynchronizedMap
import core.HostController
import core.RoomSocketHandler
import inbound.MeetingPeerFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import meetingserver.MeetingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SocketEvent
import socket.SocketEventMapper
import socket.SocketService

/** Two peers in one room of the stand-in: joins, leaves, pins, kicks, host mutes and broadcasts reach the other. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RoomNodeControllerTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val sockets = ArrayList<SocketService>()

    @After
    fun stop() {
        // Disconnects every socket any test created, stops the server, waits 200 ms and clears the
        // shared log buffer.
        runBlocking { sockets.forEach { it.disconnect() } }
        server.stop()
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /**
     * Records broadcasts as type:payload strings, whether a kick arrived, and the last host mute
     * as an (audio, video) pair. muted stays null until a mute arrives.
     */
    private class Heard : RoomNodeListener() {
        val messages = ArrayList<String>()
        var kicked = false
        var muted: Pair<Boolean, Boolean>? = null
        override fun onBroadcastMessage(type: String, payload: String, timestamp: Long) { messages += "$type:$payload" }
        override fun onKicked() { kicked = true }
        override fun onHostMuted(audio: Boolean, video: Boolean) { muted = audio to video }
    }

    /**
     * Bundles one peer's id, socket and every controller built around it, so a test can act on one
     * side and check the other.
     */
    private class Peer(val id: String, val socket: SocketService, val node: RoomNodeController, val participants: ParticipantController,
        val self: SelfController, val host: HostController, val handler: RoomSocketHandler, val heard: Heard)

    /**
     * The host permissions built here are the ones HostController receives in peer, through
     * info.presetInfo.permissions.host.
     */
    private fun preset(): PresetInfo {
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
        return PresetInfo(permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(9), permissions,
            RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors))
    }

    /** A peer with its socket connected and the broadcasts subscribed as MeetingController does. */
    private fun peer(name: String): Peer = runBlocking {
        // The server issues the token and the peer id, and the socket connects before any
        // controller is built.
        val token = server.addParticipant(meeting.id, name)
        val id = server.peerOf(token)!!.id
        val socket = SocketService("socket-edge.test", id, meeting.id, token)
        sockets += socket
        socket.connect()
        // The participant and self controllers share a scope that is cancelled from the start.
        val scope = CoroutineScope(Job().apply { cancel() })
        val info = ParticipantInfo(id, name, null, null, false, "c-$id", "org", presetInfo = preset())
        // The node is built before these two controllers and gets lambdas that read them only when
        // called, so lateinit lets the node exist first and the controllers be assigned
        // afterwards.
        lateinit var participants: ParticipantController
        lateinit var self: SelfController
        val handler = RoomSocketHandler(socket, SocketEventMapper(), T8.d_2(), null, null)
        val node = RoomNodeController(handler, socket, id, name, { participants }, { self })
        // The host controller gets the node and a requester over the same socket.
        val host = HostController(SocketEventMapper(), info.presetInfo.permissions.host, socket, node, sockethelpers.SocketRequester(socket))
        // The node is passed twice, once in the media room controller position and once in the
        // peer repository position.
        participants = ParticipantController(info, null, host, node, scope, MediaHub(20), MeetingType.GROUP_CALL, node, SynchronizedMap())
        val media = object : LocalMediaHandler {
            override val pendingTracks = emptyList<app.call2.CameraDevice2>()
            override var currentVideoDevice: app.call2.CameraDevice2? = null
            override fun dispose() = Unit
        }
        self = SelfController(MeetingType.GROUP_CALL, media, null, scope)
        // The self state is attached to the self controller before onJoined is called. The
        // participant controller is given the same state as its self participant afterwards.
        self.selfPeerState = SelfParticipantState(id, "u-$id", name, "", "c-$id", MeetingPeerFlags(), "group", info, self,
            MetaController(id, MeetingType.GROUP_CALL), PermissionChecker(RuntimeEnvironment.getApplication()), participants, host)
        self.onJoined()
        participants.selfParticipant = self.selfPeerState
        val heard = Heard()
        node.listeners.addListener(heard)
        // Media events are subscribed by the code MediaEventCodes gives each MediaSocketEvent,
        // while broadcast and kick use SocketEvent ids. All six route to node handlers.
        val code = { e: MediaSocketEvent -> MediaEventCodes.toCode(e) }
        socket.addListener(code(MediaSocketEvent.PEER_JOINED_BROADCAST), node::onPeerJoined)
        socket.addListener(code(MediaSocketEvent.PEER_LEAVE_BROADCAST), node::onPeerLeft)
        socket.addListener(code(MediaSocketEvent.GLOBAL_PEER_PIN_BROADCAST), node::onGlobalPeerPinned)
        socket.addListener(code(MediaSocketEvent.HOST_CONTROL_PEER), node::onHostMediaControl)
        socket.addListener(SocketEvent.BROADCAST_MESSAGE.id, node::onBroadcastMessage)
        socket.addListener(SocketEvent.KICK.id, node::onKicked)
        Peer(id, socket, node, participants, self, host, handler, heard)
    }

    /**
     * joinRoom takes a success and a failure callback. A failure throws an AssertionError, and ok
     * must already be true when joinRoom returns, so success has to be reported before it returns.
     */
    private fun join(peer: Peer) = runBlocking {
        var ok = false
        peer.node.joinRoom({ ok = true }, { throw AssertionError("join failed: $it") })
        assertTrue(ok)
    }

    /**
     * Checks every 20 ms and throws AssertionError with the text never: what once 15 seconds have
     * passed.
     */
    private fun eventually(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("never: $what")
            Thread.sleep(20)
        }
    }

    /**
     * The participant ids in the peer's own participant list, which excludes nobody the controller
     * holds.
     */
    private fun ids(peer: Peer) = peer.participants.participants.map { it.participantId }

    @Test
    fun aSecondPeersJoinAndLeaveReachTheFirstAndTheLaterPeerSeesTheEarlierOne() {
        val ann = peer("Ann")
        join(ann)
        val bob = peer("Bob")
        join(bob)
        // Bob's join answer lists Ann; Ann hears Bob's join broadcast.
        assertEquals(listOf(ann.id), ids(bob))
        eventually("Ann sees Bob") { ids(ann) == listOf(bob.id) }
        // After both joins, every peer state on the server has joined set to true.
        assertTrue(server.state.locked { meeting.peers.values.all { it.state["joined"] == true } })
        // Only Bob's socket is closed; the leave broadcast must then empty Ann's list.
        runBlocking { bob.socket.disconnect() }
        eventually("Bob leaves Ann's list") { ids(ann).isEmpty() }
    }

    @Test
    fun pinKickHostMuteAndBroadcastOfOnePeerReachTheOther() {
        val ann = peer("Ann")
        val bob = peer("Bob")
        join(ann); join(bob)
        eventually("Ann sees Bob") { ids(ann) == listOf(bob.id) }
        runBlocking {
            // Ann pins herself, broadcasts hello with a text field of hi, and mutes only Bob's
            // audio. That is why Bob's listener must record the pair (true, false).
            ann.host.pinPeer(ann.id)
            ann.handler.broadcastMessage("hello", buildJsonObject { put("text", JsonPrimitive("hi")) })
            ann.host.muteAudio(bob.id)
        }
        eventually("Bob sees Ann pinned") { bob.participants.pinnedPeerId == ann.id }
        eventually("Bob hears the broadcast") { bob.heard.messages == listOf("hello:{\"text\":\"hi\"}") }
        eventually("Bob hears the host mute") { bob.heard.muted == (true to false) }
        // Ann's own broadcast is not delivered back to her own listener.
        assertTrue(ann.heard.messages.isEmpty())
        // The kick must set Bob's kicked flag and mark his self controller as removed from the
        // meeting.
        runBlocking { ann.host.kickPeer(bob.id) }
        eventually("Bob is kicked") { bob.heard.kicked && bob.self.removedFromMeeting }
        // Ann dropped Bob locally, and the server took Bob out of the room.
        assertTrue(ids(ann).isEmpty())
        assertEquals(false, server.state.locked { meeting.peers[bob.id]!!.state["joined"] })
    }
}
