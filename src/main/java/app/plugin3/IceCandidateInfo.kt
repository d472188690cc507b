package app.plugin3

import dorrador.org.webrtc.IceCandidate

/**
 * sdpMid and sdp are copied from the native candidate at construction.
 */
class IceCandidateInfo(private val native: IceCandidate) {
    // sdpMid must be present on the native candidate.
    private val sdpMid: String = native.sdpMid

    val sdp: String = native.sdp

    override fun toString(): String {
        return native.toString()
    }
}
