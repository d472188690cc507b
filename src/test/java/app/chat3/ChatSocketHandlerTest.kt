/*
 * Two or more peers join one meeting on a meeting server started for each test instance. Each peer
 * gets its own socket service and a ChatSocketHandler built over real participant and self
 * controllers, with media and room-peer parts that do nothing. A text sent by one peer must reach
 * the other peer's handler and event sink as a new-message event followed by a chat-updates event.
 * It must also come back to the sender and appear in the history a later joiner fetches. Blank
 * text, text over the length limit and a sender without public-chat send permission are each
 * refused with their own error code. Every service joined is recorded, so teardown can disconnect
 * all of them before stopping the server.
 */
package app.chat3

import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.chat2.ChatFileUploader
import app.chat2.ClientError
import app.chat2.RateLimiter
import app.chat2.TextMessage
import app.config.MetaController
import app.events.EventSender
import app.events2.ChatUpdatesEmitter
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
import client.MediaUnifiedPlanClient
import collections.SynchronizedMap
import inbound.MeetingPeerFlags
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.emptyFlow
import main.dispatch.CoroutineContextProvider
import meetingserver.MeetingServer
import network.ChatApiClient
import network.NetworkSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import socket.SocketService
import java.util.concurrent.CopyOnWriteArrayList

// Chat between two peers' socket handlers through the meeting server stand-in.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ChatSocketHandlerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, and
     * useForNetwork is applied before any meeting, participant or socket is made.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * join adds every SocketService it creates here, and stop disconnects all of them; a service
     * made without going through join would not be disconnected.
     */
    private val services = mutableListOf<SocketService>()

    /**
     * Records only success events; errors and end of stream are dropped. The list is copy-on-write
     * because events arrive while the test thread is sleeping inside await, so they come from
     * another thread.
     */
    private class Sink : EventChannel.EventSink {
        val events = CopyOnWriteArrayList<Map<*, *>>()
        // The event is copied into a new HashMap, so later changes to the sender's map cannot
        // alter what was recorded; a non-map event fails the cast.
        override fun success(event: Any?) { events.add(HashMap(event as Map<*, *>)) }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
        override fun endOfStream() = Unit
    }

    /**
     * Order matters: every socket is disconnected while the server is still up, then the server is
     * stopped. After that the shared timeout setting is restored, and there is a short pause
     * before the log buffer is cleared.
     */
    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        // The timeout lives on NetworkSettings itself rather than on this instance, so it is reset
        // here to give the next test the same starting value.
        NetworkSettings.requestTimeoutMillis = 20_000L
        Thread.sleep(200)
        // The buffer is reached through BatchLogger itself, so it outlives the test instance;
        // clearing it keeps this test's entries out of the next test.
        BatchLogger.buffer.clear()
    }

    /**
     * Every permission is fixed except public chat's canSend. The Dee case passes false and
     * expects the permission refusal, while all other peers can send.
     */
    private fun preset(canSend: Boolean): PresetInfo {
        val permissions = SelfPermissions(
            HostPermissions(true, true, true, true, false, true),
            false,
            PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
            PollPermissions(canCreate = true, canVote = true, canView = true),
            MediaPermissions(VideoPermissions(PermissionStatus.ALLOWED), PermissionStatus.ALLOWED, PermissionStatus.ALLOWED),
            PublicChatPermissions(canSend = canSend, text = true, files = true),
            PrivateChatPermissions(canSend = true, canSendText = true, canSendFiles = true, canReceiveMessages = true),
            MiscellaneousPermissions(true, false, false, RecorderType.NONE, false, true, PermissionStatus.ALLOWED),
            ParticipantPresetConfig("GROUP_CALL", MediaConfig(VideoConfig("hd", 30), VideoConfig("hd", 5)), VideoStreamConfig(4, 9), 1),
        )
        val colors = UserPresetDesignColors(emptyMap(), emptyMap(), "", "", "", "", "", "")
        return PresetInfo(
            permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(9), permissions,
            RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors),
        )
    }

    /** Joins the socket and builds the peer's chat handler with one chat emitter listening. */
    private fun join(name: String, sink: Sink, canSend: Boolean = true): ChatSocketHandler {
        // addParticipant registers the name and returns its token. peerOf looks up the server's
        // peer for that token, and the !! fails the test if there is none.
        val token = server.addParticipant(meeting.id, name)
        val peer = server.peerOf(token)!!
        val service = SocketService("socket-edge.test", peer.id, meeting.id, token)
        services += service
        // connect suspends, and runBlocking waits for it to return, so the handler below is built
        // over a socket that has finished connecting.
        runBlocking { service.connect() }
        val scope = CoroutineContextProvider()
        val info = ParticipantInfo(peer.id, name, null, null, false, "c-$name", "org", presetInfo = preset(canSend))
        val host = MediaHub(-1)
        // Media activation does nothing, and the repository reports an empty room with no peer
        // events, so the handler learns of no other peers from these parts.
        val media = object : MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) = Unit
        }
        val repository = object : RoomPeersInfoRepository {
            override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
            override fun peerEvents() = emptyFlow<PeerEvent>()
        }
        val participants = ParticipantController(info, null, host, media, scope, MediaHub(20), MeetingType.GROUP_CALL, repository, SynchronizedMap())
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<app.call2.CameraDevice2>()
            override var currentVideoDevice: app.call2.CameraDevice2? = null
            override fun dispose() = Unit
        }
        val self = SelfParticipantState(
            peer.id, peer.userId, name, "", "c-$name", MeetingPeerFlags(), "group", info,
            SelfController(MeetingType.GROUP_CALL, mediaHandler, null, scope),
            MetaController(peer.id, MeetingType.GROUP_CALL), PermissionChecker(RuntimeEnvironment.getApplication()),
            participants, host,
        )
        val uploader = ChatFileUploader(meeting.id, ChatApiClient(server.apiBaseUrl))
        // The handler sends through the connected service, uploads files through the meeting's API
        // client, and gets a fresh RateLimiter, so limits do not carry between peers.
        val handler = ChatSocketHandler(MediaUnifiedPlanClient(), self, false, false, service, uploader, RateLimiter(), scope)
        // Handler updates are emitted as named events on this peer's sink; those names are what
        // the test reads.
        handler.addListener(ChatUpdatesEmitter(EventSender(sink, null)))
        return handler
    }

    /**
     * Polls the condition every 20 ms and fails with the given label once 5 seconds have passed
     * without it holding.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun aTextReachesTheOtherPeerAndItsHistoryWhileBadTextsAreRefused() {
        val adaSink = Sink()
        val bobSink = Sink()
        val ada = join("Ada", adaSink)
        val bob = join("Bob", bobSink)

        // A null result means the send was accepted; a refusal comes back as a ClientError
        // carrying a code.
        assertNull(ada.sendTextMessage("hello Bob"))
        await("Bob's chat update") { bobSink.events.any { it["name"] == "onChatUpdates" } }
        val names = bobSink.events.map { it["name"] }
        // Once the chat-updates event has arrived, Bob's sink must hold exactly the new-message
        // event before it and nothing else.
        assertEquals(listOf("onNewChatMessage", "onChatUpdates"), names)
        // single() also fails the test if Bob's handler holds more than one message.
        val received = bob.messages.single() as TextMessage
        assertEquals("hello Bob", received.message)
        // The sender hears its own room message back too.
        await("Ada's echo") { ada.messages.size == 1 }

        // A peer that joins later finds the message in its history.
        val cid = join("Cid", Sink())
        // Cid's handler fetches the history itself; at this point it holds only the one text sent
        // so far.
        assertEquals(listOf("hello Bob"), runBlocking { cid.fetchMessages() }.map { (it as TextMessage).message })

        // Blank text, text over 2000 characters, and a peer without chat permission are refused.
        assertEquals(4101, (ada.sendTextMessage("   ") as ClientError).code)
        // A text of exactly 2000 characters is accepted and 2001 is refused, so the limit is
        // inclusive.
        assertNull(ada.sendTextMessage("x".repeat(2000)))
        assertEquals(4102, (ada.sendTextMessage("x".repeat(2001)) as ClientError).code)
        val mute = join("Dee", Sink(), canSend = false)
        // Dee passed canSend = false into its preset, so this refusal comes from the public-chat
        // permission, not from the text.
        assertEquals(4000, (mute.sendTextMessage("hi") as ClientError).code)
    }
}
