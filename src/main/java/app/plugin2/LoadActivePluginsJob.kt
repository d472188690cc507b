package app.plugin2

import app.log.BatchLogger
import app.plugin.command.RtkPluginManager

/**
 * Loads the active plugins; errors are logged without failing the operation.
 */
class LoadActivePluginsJob(
    private val session: RtkPluginManager,
) {
    /**
     * Any Exception from syncPlugins is logged and swallowed, so execute never rethrows it.
     */
    suspend fun execute() {
        try {
            session.syncPlugins()
        } catch (e: Exception) {
            BatchLogger.errorWithException("DorraDorPlugin::loadActivePlugins::failure", e)
        }
    }
}
