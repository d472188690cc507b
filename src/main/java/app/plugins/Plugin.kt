package app.plugins

import app.coroutines.scope.TaskScope
import app.plugin2.DorraDorPlugin

/** One of the meeting's plugins as the bridge takes it: its id, the local user's rights on it and the plugins' scope. */
class Plugin(
    val plugin: DorraDorPlugin,
    val plugins: PluginsScope,
) {
    val id: String get() = plugin.id

    val permissions: Rights = Rights(plugins.permissions.canLaunch, plugins.permissions.canClose)

    val scope: TaskScope get() = plugins.scope

    /** Launching a plugin for the room activates it; closing it deactivates it. */
    class Rights(val canActivate: Boolean, val canDeactivate: Boolean)
}
