/*
 * Runs each bridge self task on a self controller that is built in full by a helper. The helper
 * sets the meeting type, the video permission status and the name-edit right. Each task runs to
 * completion through TaskRunner, and the tests then check the self peer state. Results reach a
 * shared list through the callback. Together the tests cover three rules: no video in an audio
 * room, no video without permission, and no name change without the edit right. Media requests
 * that resolve on the main looper are tested too.
 */
package app.self

import app.call2.CameraDevice2
import app.call2.CameraFacing
import app.call2.CameraLens
import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.config.MetaController
import app.coroutines.TaskRunner
import app.coroutines.context.NoContext
import app.log.BatchLogger
import app.media.MediaHub
import app.media.compat.PermissionChecker
import app.meeting.MeetingType
import app.models.VideoDevice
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
import collections.SynchronizedMap
import inbound.MeetingPeerFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import app.result.Success
import app.stage.ClientSetupHandler
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/** The bridge's self tasks on a self controller: the rights and meeting-type rules they apply. */
@RunWith(RobolectricTestRunner::class)
class SelfTasksTest {
    /**
     * This is the only device the media handler offers, and tests compare against it.
     */
    private val front = CameraDevice2("0", CameraFacing.FRONT, CameraLens.UNKNOWN)
    private val results = ArrayList<Any?>()
    /**
     * Collects each task result in order; in these tests a success adds null and a refusal adds an
     * exception.
     */
    private val callback = app.stage.ResultCallback { results.add(it) }

    @After
    fun dropLogs() = BatchLogger.buffer.clear()

    /**
     * Builds every permission as allowed except the two settings under test: the video status and
     * canEditName.
     */
    private fun self(type: MeetingType, video: PermissionStatus = PermissionStatus.ALLOWED, canEditName: Boolean = true): SelfController {
        val permissions = SelfPermissions(
            HostPermissions(true, true, true, true, false, true), false,
            PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
            PollPermissions(canCreate = true, canVote = true, canView = true),
            MediaPermissions(VideoPermissions(video), PermissionStatus.ALLOWED, PermissionStatus.ALLOWED),
            PublicChatPermissions(canSend = true, text = true, files = true),
            PrivateChatPermissions(canSend = true, canSendText = true, canSendFiles = true, canReceiveMessages = true),
            MiscellaneousPermissions(canEditName, false, false, RecorderType.NONE, false, true, PermissionStatus.ALLOWED),
            ParticipantPresetConfig("GROUP_CALL", MediaConfig(VideoConfig("hd", 30), VideoConfig("hd", 5)), VideoStreamConfig(4, 9), 1),
        )
        val colors = UserPresetDesignColors(emptyMap(), emptyMap(), "", "", "", "", "", "")
        val preset = PresetInfo(permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(4), permissions,
            RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors))
        val info = ParticipantInfo("self-peer", "Me", null, null, false, "c-self", "org", presetInfo = preset)
        // The scope's job is cancelled before use, so coroutines launched on it are cancelled
        // before they run.
        val scope = CoroutineScope(Job().apply { cancel() })
        val media = object : MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) = Unit
        }
        val repository = object : RoomPeersInfoRepository {
            override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
            override fun peerEvents() = emptyFlow<PeerEvent>()
        }
        val host = MediaHub(-1)
        val participants = ParticipantController(info, null, host, media, scope, MediaHub(20), type, repository, SynchronizedMap())
        // currentVideoDevice is a plain var, so the last device set can be read back.
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = listOf(front)
            override var currentVideoDevice: CameraDevice2? = null
            override fun dispose() = Unit
        }
        val controller = SelfController(type, mediaHandler, null, scope)
        // The state points back to the controller, so the controller is created before its state.
        controller.selfPeerState = SelfParticipantState(
            "self-peer", "self-user", "Me", "", "c-self", MeetingPeerFlags(), "group", info, controller,
            MetaController("self-peer", type), PermissionChecker(RuntimeEnvironment.getApplication()), participants, host,
        )
        return controller
    }

    /**
     * Runs the task to completion and blocks until it finishes.
     */
    private fun run(task: suspend (CoroutineScope) -> Any?) = TaskRunner.await(NoContext.INSTANCE, task)

    @Test
    fun audioTurnsOnAndOff() {
        val self = self(MeetingType.GROUP_CALL)
        run(EnableSelfAudioTask(self, callback, null))
        assertTrue(self.selfPeerState.audioEnabled)
        run(DisableSelfAudioTask(self, callback, null))
        assertFalse(self.selfPeerState.audioEnabled)
        // Each successful toggle passes null to the callback.
        assertEquals(listOf(null, null), results)
    }

    @Test
    fun videoIsRefusedInAnAudioRoomAndWithoutPermission() {
        // One controller is an audio room and one lacks video permission. Each refusal gives the
        // callback an IllegalStateException.
        for (self in listOf(self(MeetingType.AUDIO_ROOM), self(MeetingType.GROUP_CALL, video = PermissionStatus.NOT_ALLOWED))) {
            run(EnableSelfVideoTask(self, callback, null))
            assertFalse(self.selfPeerState.videoEnabled)
        }
        assertEquals(2, results.size)
        assertTrue(results.all { it is IllegalStateException })
        // Turning video off is never refused.
        run(DisableSelfVideoTask(self(MeetingType.AUDIO_ROOM), callback, null))
        assertNull(results.last())
    }

    @Test
    fun nameChangesOnlyWhenThePresetAllowsIt() {
        val locked = self(MeetingType.GROUP_CALL, canEditName = false)
        run(SetNameTask(locked, "Ann", null))
        // Without the edit right, the name stays "Me" and no refusal goes to a callback.
        assertEquals("Me", locked.selfPeerState.displayName)
        val open = self(MeetingType.GROUP_CALL)
        run(SetNameTask(open, "Ann", null))
        assertEquals("Ann", open.selfPeerState.displayName)
    }

    @Test
    fun videoDeviceIsSetExceptInAnAudioRoom() {
        val room = self(MeetingType.AUDIO_ROOM)
        run(SetVideoDeviceTask(room, VideoDevice(front), null))
        // In an audio room the device is never set, so it stays null.
        assertNull(room.mediaManager.currentVideoDevice)
        val call = self(MeetingType.GROUP_CALL)
        assertEquals(listOf(VideoDevice(front)), call.getVideoDevices())
        run(SetVideoDeviceTask(call, VideoDevice(front), null))
        assertEquals(front, call.mediaManager.currentVideoDevice)
        // Setting the device updates both the media handler and the state's current device.
        assertEquals(VideoDevice(front), call.state.currentVideoDevice())
    }

    @Test
    fun leavingTheStageTurnsMediaOffAndAnswersEachRequestOnTheMainThread() {
        val self = self(MeetingType.GROUP_CALL)
        run(EnableSelfAudioTask(self, callback, null))
        run(EnableSelfVideoTask(self, callback, null))
        results.clear()
        // The two requests StageController.stopMedia launches.
        run(RequestSelfStateCoroutine(self.selfPeerState, { results.add(it) }, null))
        run(RequestMeetingStateCoroutine(self.selfPeerState, { results.add(it) }, null))
        // Both requests turn media off before any answer is delivered.
        assertFalse(self.selfPeerState.audioEnabled)
        assertFalse(self.selfPeerState.videoEnabled)
        // Answers are posted to the main looper, so it is idled before results is read. The audio
        // answer comes before the video answer.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("""{"audioEnabled":false}""", """{"videoEnabled":false}"""),
            results.map { ((it as Success<*>).value as JSONObject).toString() })
    }

    @Test
    fun aMediaRequestFollowsTheMeetingTypeRule() {
        val room = self(MeetingType.AUDIO_ROOM)
        runBlocking { requestSessionStateCoroutine(room.selfPeerState, ClientSetupHandler(5)) }
        // In an audio room the request leaves video off.
        assertFalse(room.selfPeerState.videoEnabled)
        val call = self(MeetingType.GROUP_CALL)
        runBlocking { requestRoomStateCoroutine(call.selfPeerState, ClientSetupHandler(5)) }
        // In a group call the request turns audio on.
        assertTrue(call.selfPeerState.audioEnabled)
    }
}
