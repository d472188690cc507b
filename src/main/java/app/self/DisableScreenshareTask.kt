package app.self

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Stops sharing the screen, as when the user stops it; nothing happens without a screen-share
 * producer.
 */
class DisableScreenshareTask(
    private val self: SelfController,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        stopByUserCoroutine(self)
    }
}
