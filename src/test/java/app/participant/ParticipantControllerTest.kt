/*
 * Checks ParticipantController's synchronous rules for joining, paging, pinning and peer-id
 * changes. Events are observed through a ParticipantEmitter that writes into a recording
 * EventChannel sink. Each test builds a controller on a cancelled scope, so background work never
 * runs and every effect comes from the direct calls. A peer joins by caching a room Peer in
 * peersInfo and then sending a WebSocketMeetingPeerUser update. Tests then assert participants,
 * participantsToJoin, pageState, pinnedPeerId and the sink's events.
 */
package app.participant

import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.config.MetaController
import app.events.EventSender
import app.events2.ParticipantEmitter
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
import app.self.setSelfNameCoroutine
import collections.SynchronizedMap
import inbound.MeetingPeerFlags
import inbound.WebSocketMeetingPeerUser
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import okio.ByteString
import app.log.BatchLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the Application that the PermissionChecker in the controller helper is
 * built with.
 */
@RunWith(RobolectricTestRunner::class)
class ParticipantControllerTest {

    /** The event channel's sink: the names of the events Dart receives, in order. */
    private class Sink : EventChannel.EventSink {
        /**
         * Each event is copied into a new HashMap, so the entry records the map's contents at the
         * moment success was called. An event that is not a Map throws ClassCastException and
         * fails the test.
         */
        val events = ArrayList<Map<*, *>>()
        override fun success(event: Any?) {
            events.add(HashMap(event as Map<*, *>))
        }
        /**
         * Errors and end of stream are dropped; only successful events are recorded.
         */
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
        override fun endOfStream() = Unit
        /**
         * Gives the "name" value of each recorded event in arrival order, or null for an event
         * without that key.
         */
        fun names() = events.map { it["name"] }
    }

    /**
     * There is one sink per test instance, so event lists never carry over between tests.
     */
    private val sink = Sink()

    /** The controller's log lines stay out of the log batches that later tests send. */
    @After
    fun dropBufferedLogs() {
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /**
     * Only the GridInfo tile count varies. It is the tiles-per-page figure pageState is computed
     * from; every other right is fixed and granted.
     */
    private fun preset(maxTiles: Int): PresetInfo {
        val permissions = SelfPermissions(
            HostPermissions(true, true, true, true, false, true),
            false,
            PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
            PollPermissions(canCreate = true, canVote = true, canView = true),
            MediaPermissions(VideoPermissions(PermissionStatus.ALLOWED), PermissionStatus.ALLOWED, PermissionStatus.ALLOWED),
            PublicChatPermissions(canSend = true, text = true, files = true),
            PrivateChatPermissions(canSend = true, canSendText = true, canSendFiles = true, canReceiveMessages = true),
            MiscellaneousPermissions(true, false, false, RecorderType.NONE, false, true, PermissionStatus.ALLOWED),
            ParticipantPresetConfig("GROUP_CALL", MediaConfig(VideoConfig("hd", 30), VideoConfig("hd", 5)), VideoStreamConfig(4, 9), 1),
        )
        val colors = UserPresetDesignColors(emptyMap(), emptyMap(), "", "", "", "", "", "")
        return PresetInfo(
            permissions.userConfig, "group", WaitingRoomType.SKIP, GridInfo(maxTiles), permissions,
            RtkDesignToken(BorderRadiusType.ROUNDED, BorderWidthType.values()[0], colors),
        )
    }

    /**
     * A controller whose scope is already cancelled, so only its synchronous rules run, with self
     * (peer "self-peer") joined and one participant emitter listening.
     */
    private fun controller(
        meetingType: MeetingType = MeetingType.GROUP_CALL,
        maxTiles: Int = 2,
        peerIdMap: SynchronizedMap = SynchronizedMap(),
    ): ParticipantController {
        val info = ParticipantInfo("self-peer", "Me", null, null, false, "c-self", "org", presetInfo = preset(maxTiles))
        // Launches on this scope never start, which leaves only the synchronous rules to observe.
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
        // The peer id map comes from the caller, so a test can inspect the same map the controller
        // writes into.
        val controller = ParticipantController(info, null, host, media, scope, MediaHub(20), meetingType, repository, peerIdMap)
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<app.call2.CameraDevice2>()
            override var currentVideoDevice: app.call2.CameraDevice2? = null
            override fun dispose() = Unit
        }
        val selfController = SelfController(meetingType, mediaHandler, null, scope)
        val self = SelfParticipantState(
            "self-peer", "self-user", "Me", "", "c-self", MeetingPeerFlags(), "group", info, selfController,
            MetaController("self-peer", meetingType), PermissionChecker(RuntimeEnvironment.getApplication()),
            controller, host,
        )
        selfController.selfPeerState = self
        selfController.onJoined()
        controller.selfParticipant = self
        // The emitter is added after all setup, so the sink holds only events produced by the test
        // body.
        controller.addListener(ParticipantEmitter(EventSender(sink, null)))
        return controller
    }

    private fun roomPeer(id: String, hidden: Boolean = false) =
        Peer(id, "u-$id", "Name $id", null, "c-$id", null, null, false, PeerFlags("viewer", "NONE", hidden, ByteString.EMPTY), ByteString.EMPTY)

    /** A peer joins once its room info is cached: the name and flags come from that info. */
    private fun join(controller: ParticipantController, id: String, hidden: Boolean = false, audioMuted: Boolean = false) {
        // Caching first is required: the update that follows consumes this entry to build the
        // participant.
        controller.peersInfo[id] = roomPeer(id, hidden)
        controller.updatePeer(WebSocketMeetingPeerUser(id, "u-$id", audioMuted = audioMuted, videoEnabled = true))
    }

    @Test
    fun aPeerJoinsWithItsCachedInfoOnlyOnceAndSelfHiddenOrUncachedPeersDoNot() {
        val controller = controller()
        // audioMuted true gives isAudioEnabled false, while videoEnabled true from join gives
        // isVideoEnabled true.
        join(controller, "p1", audioMuted = true)
        val joined = controller.participants.single()
        assertEquals("Name p1", joined.toMap()["name"])
        assertEquals("viewer", joined.presetName)
        assertFalse(joined.isAudioEnabled)
        assertTrue(joined.isVideoEnabled)
        // single fails if the join event was sent zero times or more than once.
        val join = sink.events.single { it["name"] == "onParticipantJoin" }
        assertEquals("p1", ((join["args"] as Map<*, *>)["participant"] as Map<*, *>)["id"])

        // The cache entry was used up: a second update for p1 adds nothing.
        controller.updatePeer(WebSocketMeetingPeerUser("p1", "u-p1"))
        // Self and peers without cached info never become participants.
        join(controller, "self-peer")
        // p2 was never cached, so this update is ignored.
        controller.updatePeer(WebSocketMeetingPeerUser("p2", "u-p2"))
        // A hidden peer is parked apart from the grid.
        join(controller, "p3", hidden = true)
        // Only p1 joined the grid. The repeat p1 update, self and the uncached p2 added nothing,
        // and hidden p3 sits in participantsToJoin.
        assertEquals(listOf("p1"), controller.participants.map { it.participantId })
        assertEquals(listOf("p3"), controller.participantsToJoin.map { it.participantId })
    }

    @Test
    fun pagesCountOneMoreThanFullPagesAndWebinarsKeepOnePage() {
        val call = controller(maxTiles = 2)
        join(call, "p1")
        // One participant with two tiles a page makes zero full pages, so 0 + 1 = 1 page with
        // neither a next nor a previous page.
        assertEquals(PageState(1, 0, false, false), call.pageState)
        join(call, "p2")
        // 2 participants with 2 tiles a page: ceil(2 / 2) + 1 = 2 pages, so page 0 has a next.
        assertEquals(PageState(2, 0, true, false), call.pageState)
        // Moving to page 1, the last page, turns off next and turns on previous.
        call.updatePagination(1)
        assertEquals(PageState(2, 1, false, true), call.pageState)

        val webinar = controller(MeetingType.WEBINAR, maxTiles = 2)
        join(webinar, "p1")
        join(webinar, "p2")
        // The webinar stays at a single page with two participants, where the call above had two
        // pages.
        assertEquals(PageState(1, 0, false, false), webinar.pageState)
        // Webinar grids hold only participants on stage, and never self.
        assertEquals(emptyList<String>(), webinar.computeVisibleParticipants())
        // The group call's grid lists both peers in join order and leaves self out.
        assertEquals(listOf("p1", "p2"), call.computeVisibleParticipants())
    }

    @Test
    fun pinningMovesThePinAndAnUnpinClearsItWithItsEvents() = runBlocking {
        val controller = controller()
        join(controller, "p1")
        join(controller, "p2")
        controller.onPinPeer("p1")
        assertTrue(controller.participants.first { it.participantId == "p1" }.isPinned)
        // Pinning p2 while p1 is pinned unpins p1 first. That is why the event list has an unpin
        // between the two pins.
        controller.onPinPeer("p2")
        assertFalse(controller.participants.first { it.participantId == "p1" }.isPinned)
        // A blank id leaves the existing pin in place and sends no pin event.
        controller.onPinPeer("  ")
        assertEquals("p2", controller.pinnedPeerId)
        // Null clears the pin and sends the fourth event, an unpin.
        controller.onPinPeer(null)
        assertNull(controller.pinnedPeerId)
        val pins = sink.names().filter { it == "onParticipantPinned" || it == "onParticipantUnpinned" }
        assertEquals(listOf("onParticipantPinned", "onParticipantUnpinned", "onParticipantPinned", "onParticipantUnpinned"), pins)

        // Self is pinned through the self state; a rename reaches the map Dart gets.
        val self = controller.selfParticipant
        // Self's pin is read from the controller's pinnedPeerId, so setting it to self's id is
        // enough to pin self.
        controller.pinnedPeerId = "self-peer"
        assertTrue(self.isPinned)
        setSelfNameCoroutine(self, "Renamed")
        assertEquals("Renamed", self.toMap()["name"])
        // The selfPermissions entry of self's map is exactly its permissions' asMap output.
        assertEquals(self.selfPermission.asMap(), self.toMap()["selfPermissions"])
    }

    @Test
    fun aChangedPeerIdCarriesItsEntriesToTheNewId() {
        val map = SynchronizedMap()
        val controller = controller(peerIdMap = map)
        // The entry is seeded under the old id, with a set holding one value.
        map.peers["old"] = mutableSetOf("sub")
        // The same set moves to the new key and the old key is removed, so the entry is not
        // duplicated.
        controller.onPeerIdChanged("old", "new")
        assertEquals(mutableSetOf<Any?>("sub"), map.peers["new"])
        assertFalse(map.peers.containsKey("old"))
    }

    // app/dispatch: the merged hub's unpin (MultiTaskInvoker kind 3).
    @Test
    fun theHubsUnpinClearsAPinnedPeerWithItsEventAndDropsAnUnknownPin() {
        val controller = controller()
        join(controller, "p1")
        controller.onPinPeer("p1")
        // Building the kind-3 invoker for this controller and calling it runs the unpin at once.
        // p1 loses its pin and the latest pin event is an unpin.
        app.dispatch.MultiTaskInvoker(3, controller)()
        assertNull(controller.pinnedPeerId)
        assertFalse(controller.participants.first { it.participantId == "p1" }.isPinned)
        assertEquals("onParticipantUnpinned", sink.names().last { it == "onParticipantPinned" || it == "onParticipantUnpinned" })
        // The event count is taken before the second unpin so the test can show it adds nothing.
        val events = sink.events.size
        // A pinned id with no matching participant is cleared without sending any event.
        controller.pinnedPeerId = "gone"
        app.dispatch.MultiTaskInvoker(3, controller)()
        assertNull(controller.pinnedPeerId)
        assertEquals(events, sink.events.size)
    }
}
