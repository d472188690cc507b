package app.plugins

import app.coroutines.scope.TaskScope
import app.permissions.PluginPermissions
import app.plugin.command.RtkPluginManager

/**
 * The meeting's plugins as the bridge takes them: the plugin manager, the local user's plugin
 * rights (launch and close), and the scope the plugin tasks run on.
 */
class PluginsScope(
    val manager: RtkPluginManager,
    val permissions: PluginPermissions,
    val scope: TaskScope,
) {
    fun wrap(plugin: app.plugin2.DorraDorPlugin): Plugin = Plugin(plugin, this)
}
