// Short name of webrtc-kmp's internal maps from native peer-connection events to its own types:
// selector 0 ICE gathering state, 1 track event (as is), 2 data channel, 3 ICE candidate, 4 ICE
// connection state. The flow is typed by the collector that reads it.
package T6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class c_2(private val upstream: Flow<Any>, private val selector: Int) : Flow<Nothing> by (upstream.map { convert(it, selector) } as Flow<Nothing>) {
    companion object {
        fun convert(event: Any, selector: Int): Any = when (selector) {
            0 -> app.plugin3.IceGatheringState.entries.first { it.name.equals((event as dorrador.org.webrtc.PeerConnection.IceGatheringState).name, true) }
            2 -> app.plugin3.DataChannelWrapper(event as dorrador.org.webrtc.DataChannel)
            3 -> app.plugin3.IceCandidateInfo(event as dorrador.org.webrtc.IceCandidate)
            4 -> app.plugin3.IceConnectionState.entries.first { it.name.equals((event as dorrador.org.webrtc.PeerConnection.IceConnectionState).name, true) }
            else -> event
        }
    }
}

/** Short name of webrtc-kmp's description-from-native. */
object c1_2 {
    fun b(native: dorrador.org.webrtc.SessionDescription): com.shepeliev.webrtckmp.SessionDescription =
        com.shepeliev.webrtckmp.SessionDescription(
            com.shepeliev.webrtckmp.SessionDescriptionType.entries.first { it.name.uppercase() == native.type.name },
            native.description
        )
}

/** Short name of webrtc-kmp's ended track state, joined to the tree's copy. */
typealias b0_2 = app.plugin3.EndedTrackState
