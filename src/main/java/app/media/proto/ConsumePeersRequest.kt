/*
 * Holds a list of consume requests plus an optional transport id, with value equality, a cached
 * hash and a readable string. Encoding goes through the companion ADAPTER, which the constructor
 * hands to k_2 together with unknownFields.
 */
package app.media.proto

import V6.k_2
import V6.r_2
import app.bridge.g6_2
import app.camera.StringConcat
import buffer.j_2

class ConsumePeersRequest(
    @JvmField val transportId: String?,
    requests: List<ConsumePeerRequest>,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    @JvmField val requests: List<ConsumePeerRequest> = g6_2.a("requests", requests)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumePeersRequest) return false
        if (a() != other.a()) return false
        if (requests != other.requests) return false
        if (transportId != other.transportId) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is computed and stored into Z only while Z is zero. For example, with
        // a().hashCode() = 1, requests hashing to 2 and a null transportId, the steps are 1*37+2 =
        // 39, then 39*37+0 = 1443.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + requests.hashCode()
            result = result * 37 + (transportId?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        // An empty request list and a null transport id are left out of the string, and the
        // transport id is printed under the label consuming_transport_id.
        if (requests.isNotEmpty()) arrayList.add("requests=$requests")
        transportId?.let { StringConcat.appendField(it, "consuming_transport_id=", arrayList) }
        return arrayList.joinToString(prefix = "ConsumePeersRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ConsumePeersRequestAdapter = ConsumePeersRequestAdapter(
            V6.g_2.LENGTH_DELIMITED,
            ConsumePeersRequest::class,
            r_2.PROTO_3,
            null,
        )
    }
}
