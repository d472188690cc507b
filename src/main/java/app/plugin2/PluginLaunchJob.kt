package app.plugin2

import kotlinx.coroutines.withContext

/**
 * Runs the launcher on its own scope and returns its result.
 */
class PluginLaunchJob(private val launcher: ScopedLauncher) {

    /**
     * Returns launchAndJoin's result, computed on the launcher's scope context.
     */
    suspend fun execute() = withContext(launcher.scope.coroutineContext) {
        launcher.launchAndJoin()
    }
}
