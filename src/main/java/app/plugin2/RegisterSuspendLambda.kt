/*
 * Ignores its scope argument and returns what the manager's addPlugin yields for the stored name
 * and enabled flag.
 */
package app.plugin2

import app.plugin.command.RtkPluginManager
import kotlinx.coroutines.CoroutineScope

class RegisterSuspendLambda(
    val plugin: RtkPluginManager,
    val name: String,
    val enabled: Boolean
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(callerScope: CoroutineScope): Any? {
        return plugin.addPlugin(name, enabled)
    }
}
