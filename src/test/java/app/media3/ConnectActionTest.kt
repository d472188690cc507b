package app.media3

import android.app.Activity
import app.call2.CameraDevice2
import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.consumer.Consumer
import app.consumer.ConsumerId
import app.consumer.ConsumerOptions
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
import app.plugin3.MediaKind
import app.plugin3.MediaStream
import app.plugin3.MediaTrack
import app.producer.ProducerId
import app.room.Peer
import app.roompeers.RoomPeersInfoRepository
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import callstats.CallStatsCredentials
import callstats.Environment
import client.MediaUnifiedPlanClient
import collections.SynchronizedMap
import dyte.rtc.RtcSessionManager
import featureflags.FeatureFlagClient
import inbound.MeetingPeerFlags
import inbound.WebSocketMeetingPeerUser
import io.ktor.client.HttpClient
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import meta.MetaController
import network.MeetingApiClient
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import platform.PlatformProvider
import socket.SfuSocketHandler
import socket.SocketService

/** A consumer the SFU client has created is applied to its producing peer once its request completes. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ConnectActionTest {
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    @After
    fun stop() {
        scope.coroutineContext[Job]!!.cancel()
        BatchLogger.buffer.clear()
    }

    private fun client(): RealtimeSfuClient {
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
        val info = ParticipantInfo("self-peer", "Me", null, null, false, "c-self", "org", presetInfo = preset)
        val media = object : MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) = Unit
        }
        val repository = object : RoomPeersInfoRepository {
            override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
            override fun peerEvents() = emptyFlow<PeerEvent>()
        }
        val host = MediaHub(-1)
        val participants = ParticipantController(info, null, host, media, scope, MediaHub(20), MeetingType.GROUP_CALL, repository, SynchronizedMap())
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<CameraDevice2>()
            override var currentVideoDevice: CameraDevice2? = null
            override fun dispose() = Unit
        }
        val self = SelfController(MeetingType.GROUP_CALL, mediaHandler, null, scope)
        self.selfPeerState = SelfParticipantState(
            "self-peer", "self-user", "Me", "", "c-self", MeetingPeerFlags(), "group", info, self,
            app.config.MetaController("self-peer", MeetingType.GROUP_CALL), PermissionChecker(RuntimeEnvironment.getApplication()), participants, host,
        )
        participants.selfParticipant = self.selfPeerState
        participants.peersInfo["p-1"] = Peer("p-1", "u-1", "Ann", null, "c-1", null, null, false, null, ByteString.EMPTY)
        participants.updatePeer(WebSocketMeetingPeerUser("p-1", "u-1"))
        val device = object : PlatformProvider {
            override fun mediaUtils(): PlatformProvider.MediaUtils = error("no capture here")
            override fun uiProvider() = object : AndroidPlatform { override val activity: Activity get() = error("no UI here") }
        }
        val socket = SocketService("socket-edge.test", "self-peer", "m-1", "t-1")
        val meta = MetaController(auth.AuthTokenPayload("m-1", "org-1", "self-peer"),
            meta.MeetingConfig("", meta.MediaConfig(false, false), null), MediaHub(20), null, {}, scope)
        return RealtimeSfuClient(
            MediaHub(20), SfuSocketHandler(socket), RtcSessionManager(CallStatsCredentials("token"), BatchLogger, Environment.STAGING, "token", BatchLogger, scope),
            device, meta, PermissionController(RuntimeEnvironment.getApplication()), self,
            MeetingApiClient("localhost", "t-1", "self-peer", "m-1"), participants, FeatureFlagClient(HttpClient()),
        )
    }

    private fun consumer(id: String, track: MediaTrack, screenShare: Boolean) = Consumer(
        ConsumerOptions(ConsumerId(id), ProducerId("pr-$id"), "p-1", "t-1", MediaKind.Video, false, "video/VP8",
            linkedMapOf<String, Any?>("screenShare" to screenShare), "local-$id", MediaUnifiedPlanClient(), track, null),
        scope, BatchLogger,
    )

    /** Runs ConnectAction, which waits on [request], then completes it with [consumer] (or fails it). */
    private fun apply(client: RealtimeSfuClient, consumer: Consumer?) {
        val request = CompletableDeferred<Consumer>()
        ConnectAction(request, client, null).invoke(scope, null)
        if (consumer == null) request.completeExceptionally(IllegalStateException("consume refused")) else request.complete(consumer)
    }

    @Test
    fun aCameraConsumerTurnsThePeersVideoOnAndAScreenShareSetsItsScreenTrack() {
        val client = client()
        val ann = client.participantController.participants.single()
        assertFalse(ann.isVideoEnabled)

        val camera = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("cam-1"))
        apply(client, consumer("c-1", camera, screenShare = false))
        assertTrue(ann.isVideoEnabled)
        assertSame(camera, ann.videoTrack)

        val screen = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("screen-1"))
        apply(client, consumer("c-2", screen, screenShare = true))
        assertSame(screen, ann.screenShareTrack)
        // The screen share leaves the camera as it was.
        assertSame(camera, ann.videoTrack)
    }

    @Test
    fun aFailedConsumeRequestLeavesThePeerUntouched() {
        val client = client()
        apply(client, null)
        val ann = client.participantController.participants.single()
        assertFalse(ann.isVideoEnabled)
        assertNull(ann.videoTrack)
    }
}
