/*
 * Fixed-window limiter that allows RATE_LIMIT calls per RATE_INTERVAL_MILLIS. checkRateLimit reads
 * and updates the shared fields under lock. The call that finds the window full sets blocked and
 * launches a RateLimitResetJob on the limiter's own scope, which later clears the state under the
 * same lock and emits on resetChannel. While blocked, calls report the seconds left and are not
 * counted.
 */
package app.chat2

import app.ratelimit.RateLimitErrorInfo
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

internal const val RATE_LIMIT = 180
internal const val RATE_INTERVAL_MILLIS = 60_000L

class RateLimiter {
    val errorInfo = RateLimitErrorInfo()
    var windowStartMillis: Long = 0L
    var requestCount: Int = 0
    var blocked: Boolean = false
    var blockedUntilMillis: Long = 0L

    val resetChannel = MutableSharedFlow<Unit>()

    val lock = ReentrantLock()

    val scope = CoroutineScope(Dispatchers.Default)

    fun checkRateLimit(): RateLimitResult {
        lock.withLock {
            val currentMillis = Clock.System.now().toEpochMilliseconds()

            if (blocked) {
                val remainingMillis = blockedUntilMillis - currentMillis
                // Clamped at zero if the deadline passed before the reset job ran; for example,
                // 1,999 ms left reports 1 second.
                val secondsUntilReset = if (remainingMillis > 0) remainingMillis / 1000 else 0L
                return LimitBreached(secondsUntilReset)
            }

            if (currentMillis - windowStartMillis >= RATE_INTERVAL_MILLIS) {
                windowStartMillis = currentMillis
                requestCount = 0
            }

            if (requestCount < RATE_LIMIT) {
                requestCount += 1
                return NoneState.INSTANCE
            } else {
                // For example, a window start of 10,000 and a current time of 55,500 give a 14,500
                // ms wait, reported as 14 seconds.
                val waitMillis = (windowStartMillis + RATE_INTERVAL_MILLIS) - currentMillis
                blockedUntilMillis = windowStartMillis + RATE_INTERVAL_MILLIS
                blocked = true

                // Unblocks once the current window has ended
                scope.launch(block = RateLimitResetJob(waitMillis, this))

                return LimitBreached((waitMillis / 1000))
            }
        }
    }
}
