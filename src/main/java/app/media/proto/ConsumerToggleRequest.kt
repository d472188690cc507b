/*
 * Holds a consumer id and a pause flag with value equality, a cached hash and a string form. The
 * companion ADAPTER, a ConsumerToggleRequestAdapter, is passed to k_2 by the constructor.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class ConsumerToggleRequest(
    @JvmField val consumerId: String,
    @JvmField val pause: Boolean,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumerToggleRequest) return false
        if (a() != other.a()) return false
        if (consumerId != other.consumerId) return false
        if (pause != other.pause) return false
        return true
    }

    override fun hashCode(): Int {
        // Z keeps the hash after the first computation. For example, with a().hashCode() = 0,
        // consumerId "" (hash 0) and pause false (hash 1237), the steps are 0*37+0 = 0, then
        // 0*37+1237 = 1237, which is then stored.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + consumerId.hashCode()
            result = result * 37 + pause.hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        StringConcat.appendField(consumerId, "consumer_id=", arrayList)
        arrayList.add("pause=$pause")
        return arrayList.joinToString(prefix = "ConsumerToggleRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ConsumerToggleRequestAdapter = ConsumerToggleRequestAdapter(
            g_2.LENGTH_DELIMITED,
            ConsumerToggleRequest::class,
            r_2.PROTO_3,
            null,
        )
    }
}
