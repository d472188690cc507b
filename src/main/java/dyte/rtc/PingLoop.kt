/*
 * Calls the session's refreshPingStats every seven seconds, waiting before each call, until the
 * given scope is no longer active.
 */
package dyte.rtc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PingLoop(private val session: RtcSessionManager) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(7000L)
            session.refreshPingStats()
        }
    }
}
