/*
 * Drives a ParticipantController through the grid's on/off flag, the mode check and the host-state
 * collection, calling each step directly inside runBlocking. The controller helper builds the
 * controller on an already-cancelled scope, wires up self's state and seeds p1 and p2 as joined
 * peers on grid page 0. Its media controller appends every deactivated peer id to the shared
 * deactivated list. The tests then read pendingPage, pendingParticipants and deactivated to see
 * which requests each call produced.
 */
package app.participant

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
import app.room.PeerFlags
import app.roompeers.RoomPeersInfoRepository
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import collections.SynchronizedMap
import inbound.MeetingPeerFlags
import inbound.WebSocketMeetingPeerUser
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The grid's active flag (MuteJob), the mode check (CheckModeCoroutine) and the host-state collection. */
@RunWith(RobolectricTestRunner::class)
class GridModeJobsTest {
    /**
     * Every peer id passed to deactivatePeer lands here, in call order. A CopyOnWriteArrayList
     * tolerates appends from another thread while the assertions read it. JUnit makes a new
     * instance per test, so each test starts with it empty.
     */
    private val deactivated = CopyOnWriteArrayList<String>()

    @After
    fun dropBufferedLogs() {
        // The pause comes before the clear, so log lines written shortly after the test body ends
        // are cleared too instead of reaching the next test's batch.
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /** A controller whose own scope is cancelled (no grid refresh job runs), with p1 and p2 on its first page. */
    private fun controller(meetingType: MeetingType = MeetingType.GROUP_CALL): ParticipantController {
        // All host, plugin, poll, media and chat rights are granted. Only the meeting type passed
        // in varies between tests.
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
        // GridInfo(4) allows four tiles a page, so p1 and p2 both fit on page 0.
        val preset = PresetInfo(permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(4), permissions,
            RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors))
        val info = ParticipantInfo("self-peer", "Me", null, null, false, "c-self", "org", presetInfo = preset)
        // A coroutine launched on a scope whose Job is already cancelled never runs its body. No
        // background grid refresh can race the direct calls, and each step is driven by hand.
        val scope = CoroutineScope(Job().apply { cancel() })
        // Activation does nothing. Deactivation only records the peer id for the assertions.
        val media = object : MediaRoomController {
            override suspend fun activatePeers(peerIds: List<String>) = Unit
            override suspend fun deactivatePeer(peerId: String) { deactivated += peerId }
        }
        // With no room peers and no peer events, the only peers that exist are the ones this
        // helper inserts.
        val repository = object : RoomPeersInfoRepository {
            override suspend fun getRoomPeersInfo(): List<Peer> = emptyList()
            override fun peerEvents() = emptyFlow<PeerEvent>()
        }
        // The same host hub goes to both the controller and self's state.
        val host = MediaHub(-1)
        val controller = ParticipantController(info, null, host, media, scope, MediaHub(20), meetingType, repository, SynchronizedMap())
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<app.call2.CameraDevice2>()
            override var currentVideoDevice: app.call2.CameraDevice2? = null
            override fun dispose() = Unit
        }
        // Self's state and the controller refer to each other. selfPeerState is attached before
        // onJoined runs, and selfParticipant is set before any peer is added.
        val selfController = SelfController(meetingType, mediaHandler, null, scope)
        val self = SelfParticipantState(
            "self-peer", "self-user", "Me", "", "c-self", MeetingPeerFlags(), "group", info, selfController,
            MetaController("self-peer", meetingType), PermissionChecker(RuntimeEnvironment.getApplication()), controller, host,
        )
        selfController.selfPeerState = self
        selfController.onJoined()
        controller.selfParticipant = self
        // updatePeer only turns a peer into a participant once its room info is cached, so
        // peersInfo is filled first. The hidden flag is false, so both peers go to the grid.
        for (id in listOf("p1", "p2")) {
            controller.peersInfo[id] = Peer(id, "u-$id", "Name $id", null, "c-$id", null, null, false, PeerFlags("viewer", "NONE", false, ByteString.EMPTY), ByteString.EMPTY)
            controller.updatePeer(WebSocketMeetingPeerUser(id, "u-$id", videoEnabled = true))
        }
        // Puts p1 and p2 on page 0. The first test reads them back through pendingParticipants.
        controller.applyGridPage(0, 0, listOf("p1", "p2"))
        return controller
    }

    @Test
    fun turningTheGridOffStopsThePagesMediaOnceAndTheModeCheckThenLeavesItAlone() = runBlocking {
        val controller = controller()
        assertEquals(listOf("p1", "p2"), controller.pendingParticipants.map { it.peerId })
        // Turning the grid off calls deactivatePeer once for each peer on the current page, here
        // p1 and p2.
        controller.setGridActive(false)
        assertFalse(controller.gridActive)
        assertEquals(setOf("p1", "p2"), deactivated.toSet())
        // Setting the flag it already has sends nothing again.
        controller.setGridActive(false)
        // The size is checked, not the set, because a duplicate p1 or p2 would leave the set
        // unchanged but grow the list to three or four.
        assertEquals(2, deactivated.size)
        // An inactive grid is not refreshed by the mode check.
        checkModeCoroutine(controller)
        assertNull(controller.pendingPage)
        // Back on, the first page is requested again.
        controller.setGridActive(true)
        // The request holds the page's peer ids paired with true. The mode check in the next test
        // pairs the same ids with false, so the boolean tells the two requests apart.
        assertEquals(Pair(listOf("p1", "p2"), true), controller.pendingPage)
    }

    @Test
    fun theModeCheckRefreshesTheFirstPageExceptInALivestream() = runBlocking {
        val call = controller()
        checkModeCoroutine(call)
        // In a group call the check requests page 0's peers, p1 then p2, with false as the second
        // element.
        assertEquals(Pair(listOf("p1", "p2"), false), call.pendingPage)
        // A second controller that differs only in meeting type. Under LIVESTREAM the check leaves
        // pendingPage null.
        val livestream = controller(MeetingType.LIVESTREAM)
        checkModeCoroutine(livestream)
        assertNull(livestream.pendingPage)
    }

    @Test
    fun theHostStateIsTheRoomSnapshotReadOnTheRoomsScope() = runBlocking {
        val controller = controller()
        val snapshot = RoomSnapshot(controller)
        // The snapshot goes into the hub twice, around a separate MediaHub(-1).
        val state = collectHostState(MediaHub(snapshot, MediaHub(-1), snapshot))
        // Checked by identity: collectHostState hands back the very object placed in the hub, not
        // an equal copy.
        assertTrue(state === snapshot)
        // Reading the ids back out of the returned state gives p1 then p2, the peers the helper
        // seeded, in page order.
        assertEquals(listOf("p1", "p2"), (state as D3.G_2).t0.r().map { (it as D3.Z_2).a })
    }
}
