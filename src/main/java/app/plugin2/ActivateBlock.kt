package app.plugin2

import kotlinx.coroutines.CoroutineScope

/** Loads the room's active plugins into the launcher's manager, on the launcher's scope. */
class ActivateBlock(val owner: ScopedLauncher) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        owner.manager.syncPlugins()
        return Unit
    }
}
