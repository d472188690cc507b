package app.stage

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Puts the local participant on the stage (the stage controller's join).
 */
class JoinStageTask(
    private val stage: StageScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        stage.host.controller.join()
    }
}
