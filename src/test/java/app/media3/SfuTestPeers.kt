/*
 * Builds the fixtures the SFU client tests share. sfuTestSelf wires a SelfController to a
 * ParticipantController through one SelfParticipantState and returns both controllers as a pair.
 * Both run in the caller's scope, with every permission status granted, a room-media controller
 * that does nothing, and a peer repository with no peers and no events. SfuTestDevice is a
 * platform provider whose only real resource is the camera stream it is given. The SelfController
 * must exist before its selfPeerState is set, because the state takes the controller itself as an
 * argument.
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

// The local participant and the device the SFU client tests build their clients over.
internal fun sfuTestSelf(
    scope: CoroutineScope,
    peerId: String = "self-peer",
    meetingType: MeetingType = MeetingType.GROUP_CALL,
): Pair<SelfController, ParticipantController> {
    // Video, audio and screen-share statuses are all ALLOWED, and the preset config names
    // GROUP_CALL whatever meetingType argument is passed.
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
    // Empty colour maps and empty strings fill every design colour field.
    val colors = UserPresetDesignColors(emptyMap(), emptyMap(), "", "", "", "", "", "")
    // The preset reuses permissions.userConfig, so the preset and the permission set carry the
    // same config object. BorderWidthType takes whichever constant is declared first.
    val preset = PresetInfo(permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(4), permissions,
        RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors))
    // The participant's id is the peerId argument, so this info and the self state built below
    // agree on it.
    val info = ParticipantInfo(peerId, "Me", null, null, false, "c-self", "org", presetInfo = preset)
    // Activating or deactivating peers is a no-op here.
    val media = object : MediaRoomController {
        override suspend fun activatePeers(peerIds: List<String>) = Unit
        override suspend fun deactivatePeer(peerId: String) = Unit
    }
    // The repository reports no room peers and an empty event flow, so nothing arrives from the
    // room through it.
    val repository = object : RoomPeersInfoRepository {
        override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
        override fun peerEvents() = emptyFlow<PeerEvent>()
    }
    // This one host hub goes both to the ParticipantController and to the SelfParticipantState, so
    // both hold the same instance. The participant controller's other hub is a separate
    // MediaHub(20).
    val host = MediaHub(-1)
    // Gets the caller's scope and meeting type and an empty SynchronizedMap.
    val participants = ParticipantController(info, null, host, media, scope, MediaHub(20), meetingType, repository, SynchronizedMap())
    // No pending camera devices and no current video device; dispose does nothing.
    val mediaHandler = object : LocalMediaHandler {
        override val pendingTracks = emptyList<CameraDevice2>()
        override var currentVideoDevice: CameraDevice2? = null
        override fun dispose() = Unit
    }
    // The SelfController and the ParticipantController share the caller's scope.
    val controller = SelfController(meetingType, mediaHandler, null, scope)
    // Assigned after construction because the state needs the controller. Its peerId, meetingType,
    // info, participants and host are the same values the participant controller was built with,
    // which keeps the two sides consistent.
    controller.selfPeerState = SelfParticipantState(
        peerId, "self-user", "Me", "", "c-self", MeetingPeerFlags(), "group", info, controller,
        app.config.MetaController(peerId, meetingType), PermissionChecker(RuntimeEnvironment.getApplication()), participants, host,
    )
    // The self controller comes first in the pair, the participant controller second.
    return controller to participants
}

/**
 * The UI provider's activity, screen share and microphone all throw when used, and the audio
 * stream is null. Only the camera passed in is backed by anything.
 */
internal class SfuTestDevice(private val camera: MediaStream?) : PlatformProvider, PlatformProvider.MediaUtils {
    /**
     * The device is its own MediaUtils, so mediaUtils() leads back to the methods below on the
     * same instance.
     */
    override fun mediaUtils() = this
    override fun uiProvider() = object : AndroidPlatform { override val activity: Activity get() = error("no UI here") }
    override var screenShareStream: MediaStream? = null
    override suspend fun createScreenShareStream() = error("no screen share here")
    override fun createAudioTrack(): MediaTrack = error("no microphone here")
    /**
     * Needs a non-null camera whose stream has exactly one track, and that track must be a
     * LocalVideoTrack. Otherwise the !!, single() or cast throws.
     */
    override fun createVideoTrack(): LocalVideoTrack = camera!!.tracks.single() as LocalVideoTrack
    override fun audioStream(): MediaStream? = null
    /**
     * Returns the camera as given, so this is null when the device was built without one.
     */
    override fun videoStream(): MediaStream? = camera
}
