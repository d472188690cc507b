package pluginctl

import app.dispatch.ConsumerDispatcher
import app.plugin.command.PluginStore
import app.plugin.command.RtkPluginManager
import app.plugin2.DorraDorPlugin
import java.util.concurrent.ConcurrentHashMap

/**
 * The meeting's plugins and their listeners: the plugin manager that enables, disables and syncs
 * them over the socket, and each plugin's key-value store, by plugin id.
 */
class PluginsController(val manager: RtkPluginManager) : ConsumerDispatcher(24) {
    /** Every plugin of the meeting, by id. */
    val plugins: Map<String, DorraDorPlugin> get() = manager.plugins

    val pluginStore: MutableMap<String, PluginStore> = ConcurrentHashMap()

    // realtime/session (RtkSession.createPlugins): a manager for the meeting with the given
    // plugins registered, each plugin's page messages bound to it.
    constructor(
        appId: String?,
        meetingId: String,
        organizationId: String,
        pluginApi: app.plugin.command.PluginApi,
        audioVideoState: Any?,
        flutterChannel: Any?,
        selfParticipant: app.self.SelfParticipantState,
        scope: kotlinx.coroutines.CoroutineScope,
        pluginEventHub: ConsumerDispatcher,
        flutterNotifier: app.events2.PluginEmitter?,
        plugins: List<DorraDorPlugin>,
    ) : this(RtkPluginManager(pluginApi, scope, selfParticipant.userId, meetingId, organizationId, flutterNotifier)) {
        manager.selfParticipant = selfParticipant
        manager.listeners = this
        addListener(pluginEventHub)
        for (plugin in plugins) {
            manager.register(plugin)
            (plugin.eventBus as? socket.PluginSocket)?.manager = manager
        }
    }
}
