package app.transport

import V6.g_2
import V6.k_2
import V6.r_2
import buffer.j_2

/**
 * RTP capabilities of one side (sender or receiver) of a PeerRtpCapabilities. No field of it is
 * read or written by the app, so all of its content is kept among the unknown fields and written
 * back unchanged.
 */
class RtpCapabilities(
    unknownFields: j_2 = j_2.EMPTY
) : k_2(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RtpCapabilities) return false
        return a() == other.a()
    }

    /**
     * Cached in Z. A computed hash of 0 is recomputed on each call.
     */
    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String = "RtpCapabilities{}"

    companion object {
        @JvmField
        val ADAPTER = RtpCapabilitiesAdapter(g_2.LENGTH_DELIMITED, RtpCapabilities::class, r_2.PROTO_3, null)
    }
}
