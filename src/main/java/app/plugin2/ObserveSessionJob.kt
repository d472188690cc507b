package app.plugin2

import T8.A_2
import kotlinx.coroutines.withContext

/**
 * Binds the given flow to this plugin in the local session.
 */
class ObserveSessionJob(
    private val plugin: DorraDorPlugin,
    private val flow: A_2,
) {
    suspend fun execute() {
        // Nothing to bind without a local session
        val localSession = plugin.localSession ?: return
        // The wrapper is built on the caller's context; only the bind switches to the session
        // scope.
        val messageFlow = MessageFlow(flow)
        
        withContext(localSession.scope.coroutineContext) {
            localSession.bindMessageFlow(plugin.id, messageFlow)
        }
    }
}
