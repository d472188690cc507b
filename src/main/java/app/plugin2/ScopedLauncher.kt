package app.plugin2

import app.bridge.SuspendTask
import app.plugin.command.RtkPluginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class ScopedLauncher(
    val manager: RtkPluginManager,
    val scope: CoroutineScope
) : SuspendTask() {

    // Runs the reset in this launcher's scope, then cancels that scope.
    suspend fun launchAndJoin() {
        val scope = this.scope
        withContext(scope.coroutineContext, ResetSuspendLambda(this))
        // Cancelling only after the reset returns lets it finish; if the reset throws, the scope
        // is never cancelled.
        scope.cancel(null)
    }
}
