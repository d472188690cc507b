/*
 * Exercises the SFU client's init coroutine through MeetingController.sfuInitCoroutine, with a
 * RealtimeSfuClient wired by hand over a test MeetingServer. controllerWith registers a new
 * participant in the shared meeting and builds the self and participant controllers with every
 * permission status granted. It also builds a MetaController holding the meeting type and the
 * audio and video defaults. Then it assembles the client from a socket handler, a call-stats
 * session, the local Device and an API client, and plants it in a fresh MeetingController. The
 * tests grant or deny Android's CAMERA and RECORD_AUDIO before init. They check which tracks the
 * self and the client end up with, and that the call-stats ping loop posts a batch to the server.
 */
package app.meeting

import android.app.Activity
import app.call2.CameraDevice2
import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.log.BatchLogger
import app.media.MediaHub
import app.media.compat.PermissionChecker
import app.media.compat.PermissionController
import app.media3.RealtimeSfuClient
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
import app.permissions.*
import app.platform.AndroidPlatform
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaStream
import app.plugin3.MediaTrack
import app.room.Peer
import app.roompeers.RoomPeersInfoRepository
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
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
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import meetingserver.callStatsBatches
import meta.MetaController
import network.MeetingApiClient
import network.NetworkConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import platform.PlatformProvider
import socket.SfuSocketHandler
import socket.SocketService
import sink.AuthInfo

/** The SFU client's init: call-stats authentication with the ping loop, and the tracks the meeting starts with. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SfuInitCoroutineTest {
    /**
     * One server and one meeting per test instance; each controllerWith call adds another
     * participant to that meeting.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * Default-dispatcher scope shared by the controllers, the MetaController and the call-stats
     * session; stop() cancels it.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    @After
    fun stop() {
        // The scope is cancelled first, then the server is stopped.
        scope.cancel()
        server.stop()
        BatchLogger.buffer.clear()
    }

    /**
     * Unlike SfuTestDevice, this device creates a new microphone or camera track on each call,
     * named mic-1 and cam-1. It exposes no audio or video stream of its own.
     */
    private class Device : PlatformProvider, PlatformProvider.MediaUtils {
        override fun mediaUtils() = this
        override fun uiProvider() = object : AndroidPlatform { override val activity: Activity get() = error("no UI here") }
        override var screenShareStream: MediaStream? = null
        override suspend fun createScreenShareStream() = error("no screen share here")
        /**
         * Microphone tracks can be created here, so the client can hold a micTrack when audio is
         * on and permitted.
         */
        override fun createAudioTrack(): MediaTrack = MediaTrack(dorrador.org.webrtc.AudioTrack("mic-1"))
        override fun createVideoTrack(): LocalVideoTrack = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("cam-1"))
        override fun audioStream(): MediaStream? = null
        override fun videoStream(): MediaStream? = null
    }

    /**
     * type sets the meeting type for the self, the participants and the MetaController. audio and
     * video become the MetaController's MediaConfig defaults.
     */
    private fun controllerWith(type: MeetingType, audio: Boolean, video: Boolean): Pair<MeetingController, RealtimeSfuClient> {
        // Each call adds a new participant and uses that participant's token and peer for every
        // component below.
        val token = server.addParticipant(meeting.id, "Ada")
        val peer = server.peerOf(token)!!
        // Every media status is ALLOWED, so between tests only the runtime grants, the meeting
        // type and the audio and video defaults change.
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
        val info = ParticipantInfo(peer.id, "Ada", null, null, false, "c-self", "org", presetInfo = preset)
        val media = object : MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) = Unit
        }
        val repository = object : RoomPeersInfoRepository {
            override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
            override fun peerEvents() = emptyFlow<PeerEvent>()
        }
        // hub is passed both to the participant controller and to the self state, so both share
        // it.
        val hub = MediaHub(-1)
        val participants = ParticipantController(info, null, hub, media, scope, MediaHub(20), type, repository, SynchronizedMap())
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<CameraDevice2>()
            override var currentVideoDevice: CameraDevice2? = null
            override fun dispose() = Unit
        }
        // The self state is assigned after the SelfController exists, because the state takes the
        // controller as an argument.
        val self = SelfController(type, mediaHandler, null, scope)
        self.selfPeerState = SelfParticipantState(
            peer.id, "self-user", "Ada", "", "c-self", MeetingPeerFlags(), "group", info, self,
            app.config.MetaController(peer.id, type), PermissionChecker(RuntimeEnvironment.getApplication()), participants, hub,
        )
        // The auth payload carries this meeting's id, a fixed org and the new peer's id. The
        // meeting config carries the participant's token.
        val meta = MetaController(auth.AuthTokenPayload(meeting.id, "org-1", peer.id),
            meta.MeetingConfig(token, meta.MediaConfig(audio, video), null), MediaHub(20), null, {}, scope)
        // The meeting type is set on the MetaController after construction; the audio-room case
        // depends on it reading AUDIO_ROOM.
        meta.meetingType = type
        // The call-stats session gets credentials and a token of the form stats-<peer id>, the
        // form the server hands out, and runs in the test scope.
        val client = RealtimeSfuClient(
            MediaHub(20), SfuSocketHandler(SocketService("socket-edge.test", peer.id, meeting.id, token)),
            RtcSessionManager(CallStatsCredentials("stats-${peer.id}"), BatchLogger, Environment.STAGING, "stats-${peer.id}", BatchLogger, scope),
            Device(), meta, PermissionController(RuntimeEnvironment.getApplication()), self,
            MeetingApiClient("localhost", token, peer.id, meeting.id), participants, FeatureFlagClient(HttpClient()),
        )
        // The activity must be built on the Main dispatcher, which is the main thread in this
        // looper mode.
        val activity = runBlocking(Dispatchers.Main) { Robolectric.buildActivity(Activity::class.java).get() }
        val controller = MeetingController(PlatformContext(activity, null, LocalMediaClient(activity)))
        // The client field is set directly, so sfuInitCoroutine runs over this client without
        // going through MeetingController.initialize.
        controller._sfuClient = client
        return controller to client
    }

    /**
     * Grants go to the application's shadow, so they hold for every controller a test builds
     * afterwards.
     */
    private fun grant(vararg permissions: String) =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    @Test
    fun initAuthenticatesCallStatsAndItsPingsReachTheBackend() {
        // Camera and microphone are both granted before init, so both tracks checked below can be
        // created.
        grant("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        val (controller, client) = controllerWith(MeetingType.GROUP_CALL, audio = true, video = true)
        runBlocking { controller.sfuInitCoroutine() }

        // Authentication is read back from the stats buffer. The AuthInfo must carry the meta
        // controller's peer id, and the network config must point at the call-stats events path.
        val sink = client.callStats.statsBuffer
        assertEquals(client.metaController.peerId, (sink.tertiary as AuthInfo).id)
        assertTrue((sink.secondary as NetworkConfig).url.endsWith("/v2/callstats/events"))
        // The ping loop's job is already running when init returns.
        assertTrue(client.callStats.statsJob!!.isActive)
        // No event has been queued in the pipeline yet.
        assertTrue(client.eventPipeline!!.recent().isEmpty())
        // The tracks the meeting starts with: the camera on the self, the microphone on the client.
        val self = client.selfController.selfParticipant
        // The self's video track is the very handler object the client holds.
        assertSame(client.videoHandler, self.videoTrack)
        assertTrue(self.videoEnabled && self.audioEnabled)
        // The microphone track is held by the client; the self only records audio as enabled.
        assertTrue(client.micTrack != null)
        // The loop's first ping goes 7 s after init and closes a batch, posted with the stats token.
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to 20 s, polling every 100 ms, because the first ping comes 7 s after init. The
        // next assertion fails if no batch arrived by then.
        while (server.state.locked { meeting.callStatsBatches.isEmpty() } && System.currentTimeMillis() < deadline) Thread.sleep(100)
        assertFalse(server.state.locked { meeting.callStatsBatches.isEmpty() })
    }

    @Test
    fun noTrackWithoutItsPermissionOrInAnAudioRoom() {
        // Microphone granted and camera denied: init must leave out the video track and still
        // enable audio.
        grant("android.permission.RECORD_AUDIO")
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA")
        val (controller, client) = controllerWith(MeetingType.GROUP_CALL, audio = true, video = true)
        runBlocking { controller.sfuInitCoroutine() }
        assertNull(client.videoHandler)
        assertFalse(client.selfController.selfParticipant.videoEnabled)
        assertTrue(client.selfController.selfParticipant.audioEnabled)

        // An audio room has no video even with the camera granted; audio still follows its default.
        grant("android.permission.CAMERA")
        // A second participant in the same meeting, now in an AUDIO_ROOM with the audio default
        // off and video on.
        val (room, roomClient) = controllerWith(MeetingType.AUDIO_ROOM, audio = false, video = true)
        runBlocking { room.sfuInitCoroutine() }
        // No video track although the camera is granted, since the meeting is an audio room.
        assertNull(roomClient.videoHandler)
        // No microphone track either, as the audio default is false.
        assertNull(roomClient.micTrack)
        assertFalse(roomClient.selfController.selfParticipant.audioEnabled)
    }
}
