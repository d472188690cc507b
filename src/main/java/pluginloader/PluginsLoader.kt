package pluginloader

import app.participant.ParticipantController
import app.media.MediaHub
import app.log.BatchLogger
import app.plugin.command.PluginApi
import app.plugin.command.RtkPluginManager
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
        CoroutineScope(pluginsJob + Dispatchers.Default).launch {
            try {
                manager.syncPlugins()
            } catch (e: Exception) {
                BatchLogger.errorWithException("DorraDorPlugins::load::sync failed", e)
            }
        }
        return Plugins(PluginsController(manager), scope)
    }
}
