package app.stage

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Takes the local participant off the stage (the stage controller's leave).
 */
class LeaveStageTask(
    private val stage: StageScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        stage.host.controller.leave()
    }
}
