package app.plugins

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Asks the room to add the plugin, enabled (ADD_PLUGIN); the room's answer enables it on every
 * client. A refusal by the server is thrown.
 */
class ActivatePluginTask(
    private val plugin: Plugin,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = plugin.plugins.manager.addPlugin(plugin.id, true)
}
