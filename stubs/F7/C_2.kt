// Short name of webrtc-kmp's internal filters over a peer connection's event flow: selector 1..6
// keeps one kind of native event (1 renegotiation needed, 2 track, 3 data channel, 4 ICE
// candidate, 5 ICE connection state, 6 ICE gathering state); 9 drops nulls.
package F7

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

class C_2(private val upstream: Flow<Any?>, private val selector: Int) : Flow<Any> by upstream.filter({ keep(it, selector) }) as Flow<Any> {
    companion object {
        fun keep(event: Any?, selector: Int): Boolean = when (selector) {
            1 -> event === com.shepeliev.webrtckmp.PeerConnection.NegotiationNeeded
            2 -> event is com.shepeliev.webrtckmp.TrackEvent
            3 -> event is dorrador.org.webrtc.DataChannel
            4 -> event is dorrador.org.webrtc.IceCandidate
            5 -> event is dorrador.org.webrtc.PeerConnection.IceConnectionState
            6 -> event is dorrador.org.webrtc.PeerConnection.IceGatheringState
            else -> event != null
        }
    }
}
