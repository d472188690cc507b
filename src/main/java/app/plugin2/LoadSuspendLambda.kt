/*
 * Ignores its scope argument and returns what the manager's removePlugin yields for the stored
 * name.
 */
package app.plugin2

import app.plugin.command.RtkPluginManager
import kotlinx.coroutines.CoroutineScope

class LoadSuspendLambda(
    val plugin: RtkPluginManager,
    val name: String
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(callerScope: CoroutineScope): Any? {
        return plugin.removePlugin(name)
    }
}
