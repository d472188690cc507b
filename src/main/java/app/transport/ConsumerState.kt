/*
 * Holds one consumer's ID with an optional producer state, producer track and error code, as a
 * message built on k_2 with ADAPTER and extra unknownFields passed up. equals, hashCode and
 * toString all read the same four fields plus a(), so a new field has to be added to all three.
 */
package app.transport

import A.e_2
import V6.g_2
import V6.k_2
import V6.r_2
import buffer.j_2

class ConsumerState(
    val consumerId: String,
    @JvmField
    val producerState: ProducerState? = null,
    val producerTrack: MediaConfig? = null,
    @JvmField
    val errorCode: String? = null,
    unknownFields: j_2 = j_2.EMPTY
) : k_2(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumerState) return false
        if (a() != other.a()) return false
        if (consumerId != other.consumerId) return false
        if (producerState != other.producerState) return false
        if (producerTrack != other.producerTrack) return false
        if (errorCode != other.errorCode) return false
        return true
    }

    /**
     * The value is computed into Z once and read back from Z on later calls while Z is nonzero; a
     * result that happens to be 0 is rebuilt on every call. Each null field adds 0 at its step, so
     * with only consumerId set the result is (a().hashCode() * 37 + consumerId.hashCode()) * 37 *
     * 37 * 37.
     */
    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + consumerId.hashCode()
            result = result * 37 + (producerState?.hashCode() ?: 0)
            result = result * 37 + (producerTrack?.hashCode() ?: 0)
            result = result * 37 + (errorCode?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        e_2.z(consumerId, "consumer_id=", result)
        if (producerState != null) result += """producer_state=$producerState"""
        if (producerTrack != null) result += """producer_track=$producerTrack"""
        if (errorCode != null) e_2.z(errorCode, "error_code=", result)
        return result.joinToString(prefix = "ConsumerState{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER = TrackInfoAdapter(g_2.LENGTH_DELIMITED, ConsumerState::class, r_2.PROTO_3, null)
    }
}
