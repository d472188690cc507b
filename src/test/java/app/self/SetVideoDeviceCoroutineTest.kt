/*
 * Checks setVideoDeviceCoroutine against a local media object. Its camera track records every
 * camera id it is moved to, and its initialized flag shows each facing toggle. The self helper
 * builds a SelfParticipantState for a given meeting type around that media object, with room,
 * repository and participant controllers that do nothing. Each test calls the coroutine directly
 * and then reads the media object: the switches recorded, currentVideoDevice and the flag. An
 * enabled track in a group call switches and toggles, a disabled track only records the device,
 * and an audio room changes nothing.
 */
package app.self

import app.call2.CameraDevice2
import app.call2.CameraFacing
import app.call2.CameraLens
import app.call2.CameraVideoTrack
import app.call2.MediaRoomController
import app.call2.PermissionStatus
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
import app.platform.CommonMediaUtils
import app.room.Peer
import app.roompeers.RoomPeersInfoRepository
import collections.SynchronizedMap
import dorrador.org.webrtc.VideoTrack
import inbound.MeetingPeerFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** setVideoDeviceCoroutine with the camera switch it waits on (app.call2.switchCamera). */
@RunWith(RobolectricTestRunner::class)
class SetVideoDeviceCoroutineTest {
    /**
     * Camera ids "0" and "1" are what exchangeDescription receives, so the first test expects
     * switchedTo to read ["0", "1"].
     */
    private val front = CameraDevice2("0", CameraFacing.FRONT, CameraLens.UNKNOWN)
    private val rear = CameraDevice2("1", CameraFacing.REAR, CameraLens.UNKNOWN)

    /** The local media: a camera track that records where the capture was moved, and a real facing flag. */
    private class Media : LocalMediaHandler, CommonMediaUtils {
        // Holds camera ids in the order exchangeDescription received them. Its size counts the
        // switches, which the first test uses to show that a repeated device adds none.
        val switchedTo = ArrayList<String>()
        // The same VideoTrack object is exposed through videoTrack.track. Disabling it here, as
        // the second test does, is therefore what the coroutine sees on the camera track.
        val nativeTrack = VideoTrack("local-video")
        override val pendingTracks get() = emptyList<CameraDevice2>()
        // Starts null. The group-call tests expect it to become the requested device, and the
        // audio-room test expects it to stay null.
        override var currentVideoDevice: CameraDevice2? = null
        override fun dispose() = Unit
        override val audioTrack: Any? = null
        override val videoTrack = object : CameraVideoTrack {
            override val track = nativeTrack
            // Records the id instead of moving a capture, so a switch shows up in switchedTo once
            // setVideoDeviceCoroutine returns.
            override suspend fun exchangeDescription(cameraId: String) { switchedTo += cameraId }
        }
        // The facing flag starts true. In the first test it reads false after the switch to the
        // front camera and true again after the switch to the rear one.
        override var initialized = true
    }

    /**
     * Clears the shared BatchLogger buffer after each test so that entries logged here don't carry
     * into later tests.
     */
    @After
    fun dropLogs() = BatchLogger.buffer.clear()

    private fun self(type: MeetingType, media: Media): SelfParticipantState {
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
        // The job is cancelled before the scope is used, so anything the controllers launch into
        // this scope is cancelled before it runs.
        val scope = CoroutineScope(Job().apply { cancel() })
        val room = object : MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) = Unit
        }
        val repository = object : RoomPeersInfoRepository {
            override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
            override fun peerEvents() = emptyFlow<PeerEvent>()
        }
        val host = MediaHub(-1)
        // Built with the same info, host hub, room controller, scope, meeting type and repository,
        // so it shares them with the self state below.
        val participants = ParticipantController(info, null, host, room, scope, MediaHub(20), type, repository, SynchronizedMap())
        val controller = SelfController(type, media, null, scope)
        // The state takes the controller as an argument, so it is built after the controller and
        // then assigned back into it. The helper returns that same state, read from the
        // controller.
        controller.selfPeerState = SelfParticipantState(
            "self-peer", "self-user", "Me", "", "c-self", MeetingPeerFlags(), "group", info, controller,
            MetaController("self-peer", type), PermissionChecker(RuntimeEnvironment.getApplication()), participants, host,
        )
        return controller.selfPeerState
    }

    @Test
    fun anEnabledCameraMovesToTheNewDeviceAndTogglesItsFacingOnlyWhenTheDeviceChanges() = runBlocking {
        val media = Media()
        val self = self(MeetingType.GROUP_CALL, media)
        // Front camera: "0" is recorded and the facing flag flips from true to false.
        setVideoDeviceCoroutine(self, front)
        assertFalse(media.initialized)
        // A different device: "1" is recorded, currentVideoDevice becomes rear and the flag flips
        // back to true.
        setVideoDeviceCoroutine(self, rear)
        assertEquals(listOf("0", "1"), media.switchedTo)
        assertEquals(rear, media.currentVideoDevice)
        assertTrue(media.initialized)
        // The same device again switches nothing.
        setVideoDeviceCoroutine(self, rear)
        assertEquals(2, media.switchedTo.size)
    }

    @Test
    fun aDisabledTrackKeepsTheCaptureButTheDeviceIsStillRecorded() = runBlocking {
        // With the track disabled before the call, no switch is recorded and the flag keeps its
        // initial true. currentVideoDevice still takes the new device.
        val media = Media().apply { nativeTrack.setEnabled(false) }
        setVideoDeviceCoroutine(self(MeetingType.GROUP_CALL, media), front)
        assertTrue(media.switchedTo.isEmpty())
        assertTrue(media.initialized)
        assertEquals(front, media.currentVideoDevice)
    }

    @Test
    fun anAudioRoomChangesNothing() = runBlocking {
        val media = Media()
        // In an AUDIO_ROOM the call leaves every field of the media object as built: no switch,
        // the device still null and the flag still true.
        setVideoDeviceCoroutine(self(MeetingType.AUDIO_ROOM, media), front)
        assertTrue(media.switchedTo.isEmpty())
        assertNull(media.currentVideoDevice)
        assertTrue(media.initialized)
    }
}
