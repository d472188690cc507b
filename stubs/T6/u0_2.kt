// webrtc-kmp's observer adapter, short name: resumes its continuation with the created
// SessionDescription (a1_2), or with the delivered stats report (S0_2); a create failure resumes
// it with an exception.
package T6

import dorrador.org.webrtc.RTCStatsCollectorCallback
import dorrador.org.webrtc.RTCStatsReport
import dorrador.org.webrtc.SdpObserver
import dorrador.org.webrtc.SessionDescription
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

@Suppress("UNCHECKED_CAST")
class u0_2(continuation: Continuation<*>) : SdpObserver, RTCStatsCollectorCallback {
    private val continuation = continuation as Continuation<Any?>

    override fun onCreateSuccess(sdp: SessionDescription) {
        val type = com.shepeliev.webrtckmp.SessionDescriptionType.entries.first { it.name.uppercase() == sdp.type.name }
        continuation.resume(a1_2(type, sdp.description))
    }

    override fun onSetSuccess() {}

    override fun onCreateFailure(error: String) {
        continuation.resumeWithException(IllegalStateException(error))
    }

    override fun onSetFailure(error: String) {}

    override fun onStatsDelivered(report: RTCStatsReport) {
        continuation.resume(S0_2(report))
    }
}
