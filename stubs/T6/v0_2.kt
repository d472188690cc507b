// webrtc-kmp's stats callback, short name: resumes its continuation with the report (S0_2).
package T6

import dorrador.org.webrtc.RTCStatsCollectorCallback
import dorrador.org.webrtc.RTCStatsReport
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

@Suppress("UNCHECKED_CAST")
class v0_2(continuation: Continuation<*>) : RTCStatsCollectorCallback {
    private val continuation = continuation as Continuation<Any?>

    override fun onStatsDelivered(report: RTCStatsReport) {
        continuation.resume(S0_2(report))
    }
}
