package app.plugin2

import kotlinx.coroutines.withContext

/**
 * Releases this plugin from the pending session, on that session's scope.
 */
class ReleaseSessionJob(private val plugin: DorraDorPlugin) {

    suspend fun execute() {
        // Releases pendingSession, not localSession; null means nothing to release.
        val session = plugin.pendingSession
        if (session != null) {
            withContext(session.scope.coroutineContext) {
                session.releaseSession(plugin)
            }
        }
    }

}
