/*
 * A peer connection event that carries a newly gathered ICE candidate.
 */
package app.plugin3

data class NewIceCandidateEvent(val candidate: IceCandidateInfo) : PeerConnectionEvent {
    override fun toString(): String = "NewIceCandidate(candidate=$candidate)"
}
