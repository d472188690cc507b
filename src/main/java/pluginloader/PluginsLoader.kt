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
import app.network.models.PluginConfig
import app.plugin.PluginModel
import app.plugin2.DorraDorPlugin
import app.meeting.subscribe
import channels.EventProducerCoroutine
import client.MediaUnifiedPlanClient
import connection.SocketConnected
import connection.SocketConnectionState
import core.emit
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import main.dispatch.d_2
import meeting.events.PluginsUpdated
import network.MeetingApiClient
import app.self.SelfParticipantState
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import messaging.ChatController
import plugins.Plugins
import pluginctl.PluginsController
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
) {
    /**
     * A failed first sync is logged and leaves the plugins loaded with none enabled; it does not
     * fail the meeting's initialization.
     */
    fun load(socketServer: String, pluginsFlag: String): Plugins {
        BatchLogger.info("DorraDorPlugins::using $socketServer plugins::$pluginsFlag", null)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("DorraDorPlugins"))
        val manager = RtkPluginManager(PluginApi(socketService), scope, selfParticipant.userId, roomUUID, "", null)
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
            // The plugins the user may use, from the API.
            try {
                for (p in (apiClient as MeetingApiClient).getUserPlugins().data.plugins) {
                    manager.register(DorraDorPlugin(p.id, p.name, p.description, p.picture, p.private, p.staggered, p.baseURL,
                        PluginConfig(), MediaUnifiedPlanClient(), PluginModel(p.id, apiBaseUrl),
                        // The page's messages (the web view's JS bridge) go to the manager.
                        d_2 { message -> scope.launch { manager.bindMessageFlow(p.id, app.plugin2.PluginMessage(message)) } },
                        selfParticipant.selfPermission.plugins))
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
