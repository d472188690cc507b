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
}
