/*
 * Suspends the calling coroutine for three seconds, then returns.
 */
package app.dispatch

import kotlinx.coroutines.delay

class DelayTask {
    suspend fun run() {
        delay(3000L)
    }
}
