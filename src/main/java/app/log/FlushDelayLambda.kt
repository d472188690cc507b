/*
 * Suspending callable that hands BatchLogger.flushPeriodically a fixed argument of 7000.
 */
package app.log

import kotlinx.coroutines.CoroutineScope

class FlushDelayLambda {
    suspend operator fun invoke(scope: CoroutineScope) {
        BatchLogger.flushPeriodically(7_000L)
    }
}
