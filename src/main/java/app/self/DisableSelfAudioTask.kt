/*
 * Runs the microphone-off request of a SelfController as a suspend function taking a
 * CoroutineScope.
 */
package app.self

import app.stage.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Turns the local microphone off; [callback] gets null.
 */
class DisableSelfAudioTask(
    private val self: SelfController,
    private val callback: ResultCallback,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The callback is called only after setAudioEnabled returns.
        callback(self.setAudioEnabled(false))
    }
}
