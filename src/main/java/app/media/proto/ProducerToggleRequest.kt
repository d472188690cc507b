/*
 * Holds a producer id and a pause flag with value equality, a cached hash and a string form.
 * Encoding goes through the companion ADAPTER, a ProducerPauseRequestAdapter that the constructor
 * hands to k_2.
 */
package app.media.proto

import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class ProducerToggleRequest(
    @JvmField val producerId: String,
    @JvmField val pause: Boolean,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerToggleRequest) return false
        if (a() != other.a()) return false
        if (producerId != other.producerId) return false
        if (pause != other.pause) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is kept in Z after the first call. With a().hashCode() = 2, producer id "" and
        // pause true (hash 1231), the steps are 2*37+0 = 74, then 74*37+1231 = 3969.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + producerId.hashCode()
            result = result * 37 + pause.hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        StringConcat.appendField(producerId, "producer_id=", arrayList)
        arrayList.add("pause=$pause")
        return arrayList.joinToString(prefix = "ProducerToggleRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProducerPauseRequestAdapter = ProducerPauseRequestAdapter(
            V6.g_2.LENGTH_DELIMITED,
            ProducerToggleRequest::class,
            r_2.PROTO_3,
            null,
        )
    }
}
