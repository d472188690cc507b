package pluginloader

import app.participant.ParticipantController
import app.media.MediaHub
import app.log.BatchLogger
import app.plugin.command.PluginApi
import app.plugin.command.PluginMessage
import app.plugin.command.PluginMessageType
import app.plugin.command.PluginSocketMessageHandler
import app.plugin.command.RtkPluginManager
import app.plugin.command.dispatch
import app.plugin.command.handlePluginMessage
import app.dispatch.ConsumerDispatcher
import app.events2.PluginEmitter
import app.meeting.PlatformContext
import app.meeting.subscribe
import channels.EventProducerCoroutine
import connection.SocketConnected
import connection.SocketConnectionState
import core.emit
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import meeting.events.PluginsUpdated
import network.MeetingApiClient
import app.self.SelfParticipantState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import messaging.ChatController
import plugins.Plugins
import pluginctl.PluginsController
import realtime.session.RtkSession
import socket.PluginSocket
import socket.SocketService

/**
 * Builds the meeting's plugins: a plugin manager on the room socket, its controller, and a first
 * sync of the plugins the room has active, run as a child of [pluginsJob] so the meeting's
 * initialization waits for it.
 */
class PluginsLoader(
    val baseDomain: String,
    val roomUUID: String,
    val roomName: String,
    val socketService: SocketService,
    val apiClient: Any?,
    val apiBaseUrl: String,
    val context: Any?,
    val lifecycleHandler: Any?,
    val chatController: ChatController,
    val participants: Any?,
    val selfParticipant: SelfParticipantState,
    val eventBus: Any?,
    val pluginsJob: Job,
    /** The room socket's state: the first sync waits for it to be connected. */
    val connectionState: StateFlow<SocketConnectionState>? = null,
    /** The meeting's organization (its meta's), which a plugin page's own peer carries. */
    val organizationId: String = "",
) {
    /**
     * A failed first sync is logged and leaves the plugins loaded with none enabled; it does not
     * fail the meeting's initialization.
     */
    fun load(socketServer: String, pluginsFlag: String): Plugins {
        BatchLogger.info("DorraDorPlugins::using $socketServer plugins::$pluginsFlag", null)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("DorraDorPlugins"))
        val manager = RtkPluginManager(PluginApi(socketService), scope, selfParticipant.userId, roomUUID, organizationId, null)
        (apiClient as? MeetingApiClient)?.let { manager.apiClient = it }
        // Plugins' chat messages go through the meeting's chat; peer requests read its participants.
        manager.room = chatController
        manager.selfParticipant = selfParticipant
        ((participants as? MediaHub)?.primary as? ParticipantController)?.let { manager.eventNotifier = it }
        // Frames of the plugin events become commands the manager runs in order; enabling or
        // removing a plugin tells the meeting's listeners (onPluginsUpdates).
        val commands = EventProducerCoroutine<PluginMessage>(scope)
        val socketHandler = PluginSocketMessageHandler(manager.pluginService, commands)
        PluginMessageType.values().forEach { socketService.subscribe(it.id, socketHandler) }
        scope.launch {
            while (true) {
                val command = commands.channel.receive()
                manager.dispatch(command)
                if (command is app.plugin.command.AddPlugin || command is app.plugin.command.RemovePlugin) {
                    (eventBus as? MediaHub)?.emit(PluginsUpdated(manager.plugins.values.toList()))
                }
            }
        }
        // Messages the plugins' pages post are routed by their type.
        scope.launch { manager.incoming.collect { (pluginId, message) -> manager.handlePluginMessage(pluginId, message) } }
        CoroutineScope(pluginsJob + Dispatchers.Default).launch {
            // The plugins the user may use, from the API, less those the v1_plugins flag names, each
            // with the preset's access to it (RtkSession.createPlugins).
            try {
                val session = RtkSession(null, roomUUID, "", socketService, null, apiBaseUrl, null, ConsumerDispatcher(24), null, null,
                    selfParticipant, PluginEmitter(null), CompletableDeferred((apiClient as MeetingApiClient).getUserPlugins()))
                for (plugin in session.createPlugins(socketServer, pluginsFlag).controller.plugins.values) {
                    // Its web view is made with the application context; the page's messages (the web
                    // view's JS bridge) go to the manager.
                    plugin.preferences.sendTransceivers = (context as PlatformContext).activity.applicationContext
                    (plugin.eventBus as PluginSocket).manager = manager
                    manager.register(plugin)
                }
            } catch (e: Exception) {
                BatchLogger.errorWithException("DorraDorPlugins::load::user plugins failed", e)
            }
            try {
                connectionState?.first { it is SocketConnected }
                manager.syncPlugins()
            } catch (e: Exception) {
                BatchLogger.errorWithException("DorraDorPlugins::load::sync failed", e)
            }
        }
        val controller = PluginsController(manager)
        manager.listeners = controller
        return Plugins(controller, scope)
    }
}
