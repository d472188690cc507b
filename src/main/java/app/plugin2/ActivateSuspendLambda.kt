/*
 * Runs ActivateBlock in the owner launcher's coroutine context, not the caller's, and returns that
 * block's result.
 */
package app.plugin2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class ActivateSuspendLambda(val owner: ScopedLauncher) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(callerScope: CoroutineScope): Any? {
        val scope = owner.scope
        return withContext(scope.coroutineContext, ActivateBlock(owner))
    }
}
