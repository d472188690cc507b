/*
 * Builds RtkSession around a fetch result that is already complete and calls createPlugins to see
 * which plugins come out and with what access settings. The self helper assembles a
 * SelfParticipantState in which only the plugin permission config varies between tests. Its
 * coroutine scope is built on a Job that is cancelled from the start. The ConsumerDispatcher field
 * collects the listeners that createPlugins registers, and the tests count them.
 */
package realtime.session

import app.call2.CameraDevice2
import app.call2.CameraFacing
import app.call2.CameraLens
import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.config.MetaController
import app.dispatch.ConsumerDispatcher
import app.events2.PluginEmitter
import app.log.BatchLogger
import app.media.MediaHub
import app.media.compat.PermissionChecker
import app.meeting.MeetingType
import app.network.models.BorderRadiusType
import app.network.models.BorderWidthType
import app.network.models.MediaConfig
import app.network.models.MultiplePluginResponse
import app.network.models.MultiplePluginResponsePlugins
import app.network.models.ParticipantPresetConfig
import app.network.models.PluginDataResponse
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
import app.self.LocalMediaHandler
import app.self.SelfController
import app.self.SelfParticipantState
import collections.SynchronizedMap
import inbound.MeetingPeerFlags
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import socket.SocketService

/**
 * createPlugins: the fetched plugins minus the excluded ids (split on commas, not trimmed), each
 * with its stage config from the self's plugin permissions (FULL_ACCESS when it has none), the
 * plugins' hub registered with the meeting's internal events; a fetched value that is not a
 * plugin list fails with ClassCastException and registers nothing.
 */
@RunWith(RobolectricTestRunner::class)
class RtkSessionTest {
    @After
    fun dropLogs() = BatchLogger.buffer.clear()

    /**
     * JUnit creates a new instance per test method, so each test gets its own dispatcher and its
     * own listener list.
     */
    private val events = ConsumerDispatcher(24)

    private fun self(pluginConfig: Map<String, Any?>): SelfParticipantState {
        val type = MeetingType.GROUP_CALL
        val permissions = SelfPermissions(
            HostPermissions(true, true, true, true, false, true), false,
            PluginPermissions(canClose = true, canLaunch = true, config = pluginConfig),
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
        // Job().apply { cancel() } gives a scope that is cancelled from the start, so coroutines
        // launched in it are cancelled before their bodies run.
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
        val mediaHandler = object : LocalMediaHandler {
            override val pendingTracks = emptyList<CameraDevice2>()
            override var currentVideoDevice: CameraDevice2? = null
            override fun dispose() = Unit
        }
        // The fixed ids self-peer and self-user match the peer id given to the socket in session.
        return SelfParticipantState(
            "self-peer", "self-user", "Me", "", "c-self", MeetingPeerFlags(), "group", info, SelfController(type, mediaHandler, null, scope),
            MetaController("self-peer", type), PermissionChecker(RuntimeEnvironment.getApplication()), participants, host,
        )
    }

    /**
     * Every field is either derived from the id or constant, so the fetched plugins differ only by
     * id.
     */
    private fun plugin(id: String) =
        PluginDataResponse("https://$id.example", "", "$id plugin", id, id.uppercase(), "org", "", false, false, true, emptyList(), "web", "")

    /**
     * The fetched value is typed Any and wrapped in a CompletableDeferred that is already
     * completed, so createPlugins reads it without waiting, and a value that is not a plugin list
     * can be passed.
     */
    private fun session(fetched: Any, config: Map<String, Any?> = emptyMap()) = RtkSession(
        "app", "meeting-1", "org", SocketService("edge.example", "self-peer", "meeting-1", "token"), null, "https://rtk.example",
        null, events, null, null, self(config), PluginEmitter(null), CompletableDeferred(fetched),
    )

    /**
     * Three plugins, a, b and c, are fetched, in that order.
     */
    private val fetched = MultiplePluginResponse(MultiplePluginResponsePlugins(listOf(plugin("a"), plugin("b"), plugin("c"))))

    @Test
    fun excludedIdsAreLeftOutAndTheRestGetTheirStageConfig() {
        val result = runBlocking {
            // Only c has a config entry, giving access_control VIEW_ONLY. The exclusion string "a,
            // b" splits into a and " b".
            session(fetched, mapOf("c" to mapOf("access_control" to "VIEW_ONLY"))).createPlugins("wss://plugins.example", "a, b")
        }
        val plugins = result.controller.plugins
        // " b" is not "b": only "a" is left out.
        assertEquals(listOf("b", "c"), plugins.keys.toList())
        // b has no config entry, so it gets FULL_ACCESS; c takes VIEW_ONLY from the self's plugin
        // permissions. The keys above keep the fetch order, b then c.
        assertEquals("FULL_ACCESS", plugins.getValue("b").accessSettings.accessControl)
        assertEquals("VIEW_ONLY", plugins.getValue("c").accessSettings.accessControl)
        // A single createPlugins call must leave exactly one listener on the dispatcher.
        assertEquals(1, events.listeners.size)
        result.disconnect()
    }

    @Test
    fun aFetchThatIsNotAPluginListFailsAndRegistersNothing() {
        // Passing a String as the fetched value makes createPlugins throw ClassCastException out
        // of runBlocking, which assertThrows catches.
        assertThrows(ClassCastException::class.java) {
            runBlocking { session("not a list").createPlugins("wss://plugins.example", "") }
        }
        // The listener list is still empty, so the cast fails before the hub is registered.
        assertTrue(events.listeners.isEmpty())
    }
}
