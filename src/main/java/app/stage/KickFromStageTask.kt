package app.stage

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Takes the participants with these ids off the stage (refused by the controller without the
 * stage-management right).
 */
class KickFromStageTask(
    private val stage: StageScope,
    private val participantIds: List<String>,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        stage.host.controller.kick(participantIds)
    }
}
