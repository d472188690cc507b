/*
 * Ends a RateLimiter block: it waits delayMillis by wrapping a never-returning block in a timeout,
 * then, under the limiter's lock, clears blocked and the request count and emits on resetChannel.
 */
package app.chat2

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class RateLimitResetJob(
    val delayMillis: Long,
    val limiter: RateLimiter,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val lock: ReentrantLock = limiter.lock
        try {
            // Waits until the timeout ends the blocked period
            withTimeout(delayMillis, DelayCoroutine())
        } catch (e: TimeoutCancellationException) {

            lock.withLock {
                limiter.blocked = false
                limiter.requestCount = 0
            }
            limiter.resetChannel.emit(Unit)
        } catch (e: Exception) {

            // Reached on any other exception, such as outside cancellation: only blocked is
            // cleared, and no reset is emitted.
            lock.withLock {
                limiter.blocked = false
            }
        }
    }
}
