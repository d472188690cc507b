package app.plugin2

import kotlinx.coroutines.withContext

/**
 * Pushes this plugin's visibility to the local session, on that session's scope.
 */
class RefreshSessionJob(private val plugin: DorraDorPlugin) {

    suspend fun execute() {
        // localSession is read once, so a later reassignment cannot swap the target; null makes
        // this a no-op.
        val currentLocalSession = plugin.localSession
        if (currentLocalSession != null) {
            withContext(currentLocalSession.scope.coroutineContext) {
                currentLocalSession.updateVisibility(
                    pluginId = plugin.id,
                    visibility = plugin.isVisible
                )
            }
        }

    }

}
