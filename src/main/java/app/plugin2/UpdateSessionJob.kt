package app.plugin2

import kotlinx.coroutines.withContext

/**
 * Loads this plugin into the local session, on that session's scope.
 */
class UpdateSessionJob(private val plugin: DorraDorPlugin) {

    suspend fun execute() {
        val currentLocalSession = plugin.localSession
        // Without a local session nothing is loaded; load runs on that session's scope.
        if (currentLocalSession != null) {
            withContext(currentLocalSession.scope.coroutineContext) {
                currentLocalSession.load(plugin.id)
            }
        }
    }

}
