package app.stage

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Asks the hosts to let the local participant on the stage.
 */
class RequestStageAccessTask(
    private val stage: StageScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        stage.host.controller.requestAccess()
    }
}
