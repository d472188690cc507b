/*
 * Takes one peer's camera through a full publish cycle against an in-process MeetingServer. The
 * client joins the room over a socket, builds RealtimeSfuClient, opens the send transport, shares
 * the camera, pauses it and removes it. After each step the test reads the server's producer table
 * under state.locked and checks it against the client's own stats. The socket is kept in a
 * lateinit field so stop() can disconnect it before stopping the server.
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
import meta.MetaController
import network.MeetingApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** The SFU client publishes the camera to the stand-in's SFU, pauses it and closes it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RealtimeSfuClientTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * stop() reads this field, so a test that fails before it is assigned also raises
     * UninitializedPropertyAccessException during teardown.
     */
    private lateinit var socket: SocketService

    @After
    fun stop() {
        runBlocking { socket.disconnect() }
        server.stop()
        Thread.sleep(300)
        BatchLogger.buffer.clear()
    }

    /**
     * Polls every 20 ms, with a 5 s deadline; the inner check call is Kotlin's stdlib check.
     */
    private fun eventually(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }


    @Test
    fun theCameraIsPublishedPausedAndClosedOnTheSfu() = runBlocking {
        // The token from addParticipant identifies the same peer to the socket and to the API
        // client.
        val token = server.addParticipant(meeting.id, "Ada")
        val peer = server.peerOf(token)!!
        socket = SocketService("socket-edge.test", peer.id, meeting.id, token)
        socket.connect()
        // The join request is sent before the SFU handler is created on the same socket.
        socket.request(MediaEventCodes.toCode(MediaSocketEvent.JOIN_ROOM), Z8.N_2.q0.encode(Z8.N_2("Ada", false, meeting.id, null, null, null, null, null, null)))
        val sfu = SfuSocketHandler(socket)

        val scope = CoroutineScope(Job() + Dispatchers.Default)
        val (selfController, participants) = sfuTestSelf(scope)
        val camera = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("cam-1"))
        val stream = MediaStream("camera").also { it.tracks += camera }
        val meta = MetaController(auth.AuthTokenPayload(meeting.id, "org-1", peer.id),
            meta.MeetingConfig("", meta.MediaConfig(false, false), null), MediaHub(20), null, {}, scope)
        val client = RealtimeSfuClient(
            MediaHub(20), sfu, RtcSessionManager(CallStatsCredentials("token"), BatchLogger, Environment.STAGING, "token", BatchLogger, scope),
            SfuTestDevice(stream), meta, PermissionController(RuntimeEnvironment.getApplication()), selfController,
            MeetingApiClient("localhost", token, peer.id, meeting.id), participants, FeatureFlagClient(HttpClient()),
        )
        // transportFactory is assigned before createTransport, which must leave a non-null
        // sendTransport.
        client.transportFactory = sfu
        client.createTransport(TransportDirection.SEND, emptyList())
        assertTrue(client.sendTransport != null)

        client.shareCam(camera)
        val producer = client.getStats()[MediaSource.CAM]!!
        // The server must hold exactly one producer, of kind video, whose id matches the client's
        // CAM producer.
        assertEquals(listOf("video"), server.state.locked { meeting.producers.values.map { it.kind } })
        assertEquals(producer.id, server.state.locked { meeting.producers.keys.single() })

        client.toggleProducer(MediaSource.CAM, true)
        // The local pause is checked at once, while the server's paused flag is polled.
        assertTrue(producer.paused)
        eventually("the pause on the SFU") { server.state.locked { meeting.producers[producer.id]!!.paused } }

        client.removeProducer(MediaSource.CAM, true)
        // The client forgets the producer once the SFU has answered the close.
        eventually("the close on the SFU") { server.state.locked { meeting.producers.isEmpty() } && client.getStats().isEmpty() }
    }
}
