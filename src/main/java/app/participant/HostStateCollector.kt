/*
 * Runs collectHostStateBlock for the host controller inside its scope's coroutine context and
 * returns that block's result.
 */
package app.participant

import app.media.MediaHub as HostController
import kotlinx.coroutines.withContext

internal suspend fun collectHostState(hostController: HostController): Any? {
    val context = hostController.scope.coroutineContext
    return withContext(context) { collectHostStateBlock(hostController) }
}
