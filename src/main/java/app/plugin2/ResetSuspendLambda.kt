/*
 * Clears the manager's stateHolder first, then runs ResetBlock in the manager's own coroutine
 * context; the caller's scope is never used.
 */
package app.plugin2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class ResetSuspendLambda(val owner: ScopedLauncher) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(callerScope: CoroutineScope) {
        val plugin = owner.manager
        plugin.stateHolder.value = null
        val scope = plugin.scope
        withContext(scope.coroutineContext, ResetBlock(plugin))
    }
}
