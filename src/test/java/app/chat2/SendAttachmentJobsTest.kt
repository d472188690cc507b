/*
 * Sends image and file messages through SendImageMessageJob and SendFileMessageJob on
 * ChatSocketHandler instances built by join(), each with its own connected socket, uploader and
 * RateLimiter. A send uploads the file through the local MeetingServer's presigned locations, and
 * the other participant's handler later holds the message, whose link serves the uploaded bytes.
 * run() waits for the job's reported Result, and await() polls for messages that arrive over the
 * socket. Refusals come back as Failure holding the chat errors with their codes, and the limiter
 * counts only sends the preset allows.
 */
package app.chat2

import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.chat3.ChatSocketHandler
import app.chat3.ChatSource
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
import app.result.Failure
import app.result.Result
import app.result.Success
import app.room.Peer
import app.roompeers.RoomPeersInfoRepository
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import client.MediaUnifiedPlanClient
import collections.SynchronizedMap
import inbound.MeetingPeerFlags
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsBytes
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import main.dispatch.CoroutineContextProvider
import meetingserver.MeetingServer
import network.ChatApiClient
import network.NetworkSettings
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import socket.SocketService

// Image and file messages sent by the chat send jobs through the stand-in's presigned upload.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SendAttachmentJobsTest {
    /**
     * Files the sends read are created in this folder, which is removed after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * Every socket join() opens is kept here so the teardown can disconnect all of them.
     */
    private val services = mutableListOf<SocketService>()
    private val scope = CoroutineContextProvider()

    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        // NetworkSettings.requestTimeoutMillis is shared by all tests, so it is put back at 20 000
        // ms here.
        NetworkSettings.requestTimeoutMillis = 20_000L
        // The short pause comes before the buffer is cleared, so entries written just after the
        // sockets close are cleared too.
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /**
     * Only the public chat file permission varies; a preset built with false lets join() make a
     * participant who may not send files.
     */
    private fun preset(files: Boolean): PresetInfo {
        val permissions = SelfPermissions(
            HostPermissions(true, true, true, true, false, true),
            false,
            PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
            PollPermissions(canCreate = true, canVote = true, canView = true),
            MediaPermissions(VideoPermissions(PermissionStatus.ALLOWED), PermissionStatus.ALLOWED, PermissionStatus.ALLOWED),
            PublicChatPermissions(canSend = true, text = true, files = files),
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

    /**
     * Registers a participant on the meeting, connects its socket and builds a chat handler for it
     * with its own uploader and a fresh RateLimiter.
     */
    private fun join(name: String, files: Boolean = true): ChatSocketHandler {
        val token = server.addParticipant(meeting.id, name)
        val peer = server.peerOf(token)!!
        val service = SocketService("socket-edge.test", peer.id, meeting.id, token)
        services += service
        // join() is not a suspending function, so the connect blocks until done.
        runBlocking { service.connect() }
        val info = ParticipantInfo(peer.id, name, null, null, false, "c-$name", "org", presetInfo = preset(files))
        val host = MediaHub(-1)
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
        // Set after construction because SelfParticipantState takes the participant controller as
        // an argument.
        participants.selfParticipant = self
        // Uploads go to the meeting's id on this server, so the presigned locations come from it.
        val uploader = ChatFileUploader(meeting.id, ChatApiClient(server.apiBaseUrl))
        return ChatSocketHandler(MediaUnifiedPlanClient(), self, false, false, service, uploader, RateLimiter(), scope)
    }

    /** Runs a send job and returns what it reported. */
    private fun run(job: (ChatJobContext, (Result<*>) -> Unit) -> suspend (kotlinx.coroutines.CoroutineScope) -> Unit, chat: ChatSocketHandler): Result<*> {
        // complete ignores any report after the first, so only the first result counts.
        val reported = CompletableDeferred<Result<*>>()
        return runBlocking {
            // The job builds a suspend block that runs in runBlocking's scope and reports through
            // the listener.
            job(ChatJobContext(chat, scope)) { reported.complete(it) }.invoke(this)
            // Throws if nothing is reported within five seconds.
            withTimeout(5000) { reported.await() }
        }
    }

    private fun file(name: String, bytes: ByteArray) = folder.newFile(name).apply { writeBytes(bytes) }.path

    /**
     * Polls every 20 ms and fails after five seconds; messages reach the other handler over the
     * socket, later than the send returns.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun anImageAndAFileReachTheOtherPeerThroughTheUpload() {
        val ada = join("Ada")
        val bob = join("Bob")
        val png = byteArrayOf(-119, 80, 78, 71, 1, 2)
        val image = ChatSource(file("cat.png", png), "image/png")
        assertTrue(run({ h, l -> SendImageMessageJob(h, image) { l(it) } }, ada) is Success<*>)
        await("Bob's image") { bob.messages.isNotEmpty() }
        // Bob has exactly one message, an image whose link serves the uploaded bytes.
        val link = (bob.messages.single() as ImageMessage).imageLink
        assertArrayEquals(png, runBlocking { HttpClient().use { it.get(link).bodyAsBytes() } })

        val notes = ChatSource(file("notes.txt", "minutes".toByteArray()), "text/plain")
        assertTrue(run({ h, l -> SendFileMessageJob(h, notes) { l(it) } }, ada) is Success<*>)
        await("Bob's file") { bob.messages.size == 2 }
        val received = bob.messages[1] as FileMessage
        // "minutes" is seven bytes, so the file message carries size 7.
        assertEquals("notes.txt" to 7L, received.fileName to received.fileSize)
    }

    @Test
    fun refusalsComeBackAsChatErrorsAndOnlyPermittedSendsUseTheLimit() {
        val denied = join("Dee", files = false)
        val png = ChatSource(file("a.png", byteArrayOf(1)), "image/png")
        val refused = run({ h, l -> SendImageMessageJob(h, png) { l(it) } }, denied) as Failure
        // Dee's preset allows no files, so the image is refused with code 4000.
        assertEquals(4000, (refused.error as ServerError).code)
        // The refused send used no rate limit slot.
        assertEquals(0, denied.rateLimiter.requestCount)

        val ada = join("Ada")
        val missing = ChatSource(folder.root.path + "/gone.png", "image/png")
        // The path was never created, so even a file send fails with ImageReadError and code 4202.
        assertEquals(4202, ((run({ h, l -> SendFileMessageJob(h, missing) { l(it) } }, ada) as Failure).error as ImageReadError).code)
        val gif = ChatSource(file("a.gif", byteArrayOf(1)), "image/gif")
        // A gif image is refused with code 4201.
        assertEquals(4201, ((run({ h, l -> SendImageMessageJob(h, gif) { l(it) } }, ada) as Failure).error as UnknownError).code)

        // The two sends above used two of the 180 slots; the window's last slot still passes.
        repeat(177) { ada.rateLimiter.checkRateLimit() }
        assertTrue(run({ h, l -> SendImageMessageJob(h, png) { l(it) } }, ada) is Success<*>)
        // 2 + 177 = 179 slots were used, so the image send took the 180th and this file send, the
        // 181st, is refused with 4002.
        val blocked = run({ h, l -> SendFileMessageJob(h, png) { l(it) } }, ada) as Failure
        assertEquals(4002, (blocked.error as RateLimitReachedError).code)
    }
}
