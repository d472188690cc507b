/*
 * Never returns normally; it suspends until its coroutine is cancelled.
 */
package app.chat2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

class DelayCoroutine : suspend (CoroutineScope) -> Nothing {

    override suspend fun invoke(scope: CoroutineScope): Nothing {
        return awaitCancellation()
    }
}
