package app.self

import app.stage.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns the local microphone on; [callback] gets null, or why it was refused.
 */
class EnableSelfAudioTask(
    private val self: SelfController,
    private val callback: ResultCallback,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(self.setAudioEnabled(true))
    }
}
