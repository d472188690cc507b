/*
 * Checks RateLimiter's fixed window: RATE_LIMIT checks each return NoneState.INSTANCE, the next
 * returns LimitBreached with the seconds left in the window and sets blocked, and moving
 * windowStartMillis back by RATE_INTERVAL_MILLIS opens a new window whose first check counts as
 * one.
 */
package app.chat2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's fixed-window limiter: 180 checks a minute pass, then every check is refused. */
@RunWith(RobolectricTestRunner::class)
class RateLimiterTest {
    @Test
    fun blocksTheCheckAfterTheLimitUntilTheWindowEnds() {
        val limiter = RateLimiter()
        repeat(RATE_LIMIT) { assertSame(NoneState.INSTANCE, limiter.checkRateLimit()) }

        val breached = limiter.checkRateLimit() as LimitBreached
        // The wait is never more than the 60-second window.
        assertTrue(breached.secondsUntilReset in 0L..60L)
        assertTrue(limiter.blocked)
        // Still blocked: refused without counting, the wait never grows.
        val again = limiter.checkRateLimit() as LimitBreached
        assertTrue(again.secondsUntilReset <= breached.secondsUntilReset)
        assertEquals(RATE_LIMIT, limiter.requestCount)
    }

    @Test
    fun aNewWindowStartsAfterTheIntervalAndResetsTheCount() {
        val limiter = RateLimiter()
        repeat(RATE_LIMIT) { limiter.checkRateLimit() }
        // Moves the window start back one interval instead of waiting, so the next check starts a
        // new window.
        limiter.windowStartMillis -= RATE_INTERVAL_MILLIS
        assertSame(NoneState.INSTANCE, limiter.checkRateLimit())
        assertEquals(1, limiter.requestCount)
    }
}
