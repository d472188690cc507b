package app.stage

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Withdraws the local participant's pending request to join the stage.
 */
class CancelStageRequestTask(
    private val stage: StageScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        stage.host.controller.cancelRequestAccess()
    }
}
