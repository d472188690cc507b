/*
 * Exercises RealtimeSfuClient helpers against an in-process MeetingServer: producing the camera
 * from the client's videoHandler, finding producers by source, watching a producer until its close
 * reaches the server, reading consumers as producer ids, and registering a consumer with call
 * stats. client() joins the room over a fresh socket and stores that socket in the socket field,
 * which stop() disconnects. Each test calls client() exactly once, since a second call would
 * replace the field.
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
import app.consumer.Consumer
import app.consumer.ConsumerId
import app.consumer.ConsumerOptions
import app.plugin3.MediaKind
import app.producer.ProducerId
import client.MediaUnifiedPlanClient
import kotlinx.coroutines.launch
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

/**
 * The app/media3 helpers over the SFU client: the camera shared from the client's own track and
 * found by source, a watched producer's close renegotiated with the SFU, the consumer map read
 * as producer ids, a consumer registered with call stats.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RealtimeSfuClientHelpersTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * stop() reads this field, so a test that fails before client() runs also raises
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
     * Same polling loop as the other client tests, with a 15 s deadline.
     */
    private fun eventually(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }


    /**
     * Joins the room as peerName over a new socket. The device's stream holds the given camera
     * track, and the room hub is a plain MediaHub(20) rather than a participant hub.
     * transportFactory is set on the returned client.
     */
    private suspend fun client(camera: LocalVideoTrack, peerName: String): RealtimeSfuClient {
        val token = server.addParticipant(meeting.id, peerName)
        val peer = server.peerOf(token)!!
        socket = SocketService("socket-edge.test", peer.id, meeting.id, token)
        socket.connect()
        socket.request(MediaEventCodes.toCode(MediaSocketEvent.JOIN_ROOM), Z8.N_2.q0.encode(Z8.N_2(peerName, false, meeting.id, null, null, null, null, null, null)))
        val sfu = SfuSocketHandler(socket)
        val scope = CoroutineScope(Job() + Dispatchers.Default)
        val (selfController, participants) = sfuTestSelf(scope)
        val stream = MediaStream("camera").also { it.tracks += camera }
        val meta = MetaController(auth.AuthTokenPayload(meeting.id, "org-1", peer.id),
            meta.MeetingConfig("", meta.MediaConfig(false, false), null), MediaHub(20), null, {}, scope)
        return RealtimeSfuClient(
            MediaHub(20), sfu, RtcSessionManager(CallStatsCredentials("token"), BatchLogger, Environment.STAGING, "token", BatchLogger, scope),
            SfuTestDevice(stream), meta, PermissionController(RuntimeEnvironment.getApplication()), selfController,
            MeetingApiClient("localhost", token, peer.id, meeting.id), participants, FeatureFlagClient(HttpClient()),
        ).also { it.transportFactory = sfu }
    }

    @Test
    fun theClientsCameraIsSharedAndAWatchedProducerClosesOnTheSfu() = runBlocking {
        val camera = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("cam-1"))
        val client = client(camera, "Ada")
        client.createTransport(TransportDirection.SEND, emptyList())
        // videoHandler is set to the camera track before produceVideoCoroutine runs; the server
        // must then hold a single producer whose id matches the one found for CAM.
        client.videoHandler = camera

        client.produceVideoCoroutine()
        val producer = client.collectFlowCoroutine(MediaSource.CAM)!!
        assertEquals(producer.id, server.state.locked { meeting.producers.keys.single() })
        // No microphone was produced, so the MIC lookup returns null.
        assertEquals(null, client.collectFlowCoroutine(MediaSource.MIC))

        var released = false
        // The watcher runs on the client's scope with a callback that sets released, and the 300
        // ms sleep gives it time to start before the producer is closed.
        val watcher = client.scope.launch { client.connectionSetupCoroutine(MediaSource.CAM, producer) { released = true } }
        Thread.sleep(300)
        // After the manual close, the server must drop the producer and the callback must fire;
        // only then does CAM resolve to null.
        producer.manualCloseCoroutine()
        eventually("the close on the SFU") { server.state.locked { meeting.producers.isEmpty() } }
        eventually("the release callback") { released }
        assertEquals(null, client.collectFlowCoroutine(MediaSource.CAM))
        // client.scope is not a child of runBlocking, so the watcher is cancelled explicitly.
        watcher.cancel()
    }

    @Test
    fun consumersAreReadAsProducerIdsAndRegisteredWithCallStats() = runBlocking {
        val client = client(LocalVideoTrack(dorrador.org.webrtc.VideoTrack("cam-2")), "Bo")
        // With no consumers, the result is an empty list.
        assertEquals(emptyList<ProducerId>(), client.collectPeersCoroutine())
        // The consumer is built by hand for producer p-1 and put under consumerLock, so the read
        // returns its producer id p-1, not its own id c-1.
        val options = ConsumerOptions(ConsumerId("c-1"), ProducerId("p-1"), "peer-2", "t-1", MediaKind.Video, false, "video/VP8",
            linkedMapOf(), "0", MediaUnifiedPlanClient(2), LocalVideoTrack(dorrador.org.webrtc.VideoTrack("remote-1")), null)
        val consumer = Consumer(options, client.scope, BatchLogger)
        client.consumerLock.withLock { it[consumer.id] = consumer }
        assertEquals(listOf(ProducerId("p-1")), client.collectPeersCoroutine())

        // Invoking ConsumeLambda with the client's scope must register the consumer in
        // callStats.consumers under its id.
        ConsumeLambda(client, consumer).invoke(client.scope)
        assertEquals(consumer, client.callStats.consumers[ConsumerId("c-1")])
    }
}
