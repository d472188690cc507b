package app.self

import app.stage.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns the local camera on; [callback] gets null, or why it was refused (audio room, no video
 * permission).
 */
class EnableSelfVideoTask(
    private val self: SelfController,
    private val callback: ResultCallback,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(self.setVideoEnabled(true))
    }
}
