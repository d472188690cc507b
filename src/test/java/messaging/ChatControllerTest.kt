/*
 * Builds a chat for each test peer the way the meeting's initialization does and drives it against
 * a MeetingServer started by the test. MeetingPeer registers a participant on that server and
 * connects a SocketService with the issued token. It then assembles a SelfParticipantState from
 * granted permissions and from media and peer-repository objects that do nothing.
 * ChatControllerTest wires that state, the socket, a ChatRepository pointed at the server's API
 * base URL and a fresh message store into ChatController. It checks that a text from one peer
 * arrives at another over the socket, and that a file in a room with an empty id fails before
 * anything is sent.
 */
package messaging

import app.call2.PermissionStatus
import app.permissions.VideoPermissions
import app.chat2.FileUploadError
import app.chat2.TextMessage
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
import app.platform.PlatformFile
import app.result.Failure
import app.room.Peer
import app.roompeers.RoomPeersInfoRepository
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import chat.ChatMessageStore
import chat.ChatRepository
import client.MediaUnifiedPlanClient
import collections.SynchronizedMap
import features.ChatApi
import inbound.MeetingPeerFlags
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import main.dispatch.CoroutineContextProvider
import meetingserver.MeetingServer
import network.ChatApiClient
import network.NetworkSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import socket.SocketService

/** A peer of a stand-in meeting, its socket connected: what the meeting's chat is built from. */
class MeetingPeer(val server: MeetingServer, meetingId: String, name: String) {
    /**
     * addParticipant issues the token that both peerOf and the socket use. The !! on the next line
     * fails construction with a NullPointerException if the server knows no peer for that token.
     */
    private val token = server.addParticipant(meetingId, name)
    private val peer = server.peerOf(token)!!
    /**
     * Connecting inside also blocks the constructor until connect returns, so the peer is on the
     * server before its chat is built.
     */
    val socket = SocketService("socket-edge.test", peer.id, meetingId, token).also { runBlocking { it.connect() } }
    val scope = CoroutineContextProvider()
    val self: SelfParticipantState

    init {
        // Public and private chat are both granted for text and files, as are host, plugin, poll
        // and media rights.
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
        val preset = PresetInfo(
            permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(9), permissions,
            RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors),
        )
        val info = ParticipantInfo(peer.id, name, null, null, false, "c-$name", "org", presetInfo = preset)
        val host = MediaHub(-1)
        // The media controller ignores activation calls, and the peer repository reports an empty
        // room with no peer events.
        val media = object : app.call2.MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) = Unit
        }
        val peers = object : RoomPeersInfoRepository {
            override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
            override fun peerEvents() = emptyFlow<PeerEvent>()
        }
        val participants = ParticipantController(info, null, host, media, scope, MediaHub(20), MeetingType.GROUP_CALL, peers, SynchronizedMap())
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<app.call2.CameraDevice2>()
            override var currentVideoDevice: app.call2.CameraDevice2? = null
            override fun dispose() = Unit
        }
        // The self state combines the server-issued peer and user ids with the chat name. The
        // client id is c- plus the name, so Ada's is c-Ada, matching the ParticipantInfo above.
        self = SelfParticipantState(
            peer.id, peer.userId, name, "", "c-$name", MeetingPeerFlags(), "group", info,
            SelfController(MeetingType.GROUP_CALL, mediaHandler, null, scope),
            MetaController(peer.id, MeetingType.GROUP_CALL), PermissionChecker(RuntimeEnvironment.getApplication()),
            participants, host,
        )
    }
}

// The chat block of the meeting controller's initialization, run against the stand-in.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ChatControllerTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts its own server and
     * meeting and routes networking to it.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val peers = mutableListOf<MeetingPeer>()

    @After
    fun stop() {
        // Sockets are disconnected before the server stops. The request timeout is reset to 20_000
        // ms, and after a 200 ms pause the shared log buffer is cleared, including lines logged
        // during shutdown.
        runBlocking { peers.forEach { it.socket.disconnect() } }
        server.stop()
        NetworkSettings.requestTimeoutMillis = 20_000L
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /** Builds the chat the way MeetingController.initMeetingSubmodules does. */
    private fun chat(name: String, roomUUID: String = meeting.id): ChatApi {
        val peer = MeetingPeer(server, meeting.id, name).also { peers += it }
        val repository = ChatRepository(roomUUID, ChatApiClient(server.apiBaseUrl))
        val controller = ChatController(MediaUnifiedPlanClient(), peer.self, true, true, peer.socket, repository, ChatMessageStore(), peer.scope)
        return ChatApi(controller, peer.scope)
    }

    @Test
    fun aTextSentThroughTheMeetingsChatReachesTheOtherPeer() {
        val ada = chat("Ada")
        val bob = chat("Bob")
        // The test treats a null result from sendTextMessage as a successful send.
        assertNull(ada.controller.sendTextMessage("hello Bob"))
        // Delivery to Bob is asynchronous over the socket, so the test polls his message list
        // every 20 ms for up to 15 seconds.
        val deadline = System.currentTimeMillis() + 15000
        while (bob.controller.messages.size == 0) {
            if (System.currentTimeMillis() > deadline) fail("Bob got no message")
            Thread.sleep(20)
        }
        // single() also fails if more than one message arrived, so a duplicate delivery would
        // break the test.
        assertEquals("hello Bob", (bob.controller.messages.single() as TextMessage).message)
    }

    @Test
    fun aFileOfARoomWithoutIdIsNotUploadedNorSent() {
        // Here the repository gets an empty room id, while the peer's socket is still in the
        // meeting.
        val ada = chat("Ada", roomUUID = "")
        val result = runBlocking { ada.controller.sendFileMessage(PlatformFile("a.txt", "text/plain", byteArrayOf(1)), emptyList()) }
        // The failure must wrap a FileUploadError, and Ada's own message list must stay empty, so
        // no local entry is kept for the unsent file.
        assertTrue((result as Failure).exception is FileUploadError)
        assertTrue(ada.controller.messages.isEmpty())
    }
}
