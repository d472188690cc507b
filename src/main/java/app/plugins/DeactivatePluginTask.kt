package app.plugins

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Asks the room to remove the plugin (REMOVE_PLUGIN). A refusal by the server is thrown. */
class DeactivatePluginTask(
    private val plugin: Plugin,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = plugin.plugins.manager.removePlugin(plugin.id)
}
