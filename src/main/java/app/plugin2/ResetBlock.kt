package app.plugin2

import app.plugin.command.RtkPluginManager
import kotlinx.coroutines.CoroutineScope

/** Disables every plugin enabled here, locally only: nothing is sent to the room. */
class ResetBlock(val manager: RtkPluginManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (pluginId in manager.enabledPlugins.keys.toList()) {
            manager.enabledPlugins.remove(pluginId)?.disableLocal()
        }
        manager.visibility.clear()
    }
}
