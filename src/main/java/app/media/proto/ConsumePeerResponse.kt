/*
 * Holds a required status flag with an optional consumer id map and session description, plus
 * unknownFields for k_2. Equality, hashing and a text form are defined over a() and those values.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import buffer.j_2

class ConsumePeerResponse(
    val status: Boolean,
    val consumerIdsMap: app.transport.ProducerIdToConsumerMap?,
    val description: app.transport.SessionDescription2?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumePeerResponse) return false
        if (a() != other.a()) return false
        if (status != other.status) return false
        if (consumerIdsMap != other.consumerIdsMap) return false
        if (description != other.description) return false
        return true
    }

    public override fun hashCode(): Int {
        // For a true status with both optionals null, the hash is ((a().hashCode() * 37 + 1231) *
        // 37 + 0) * 37 + 0, since true hashes to 1231. The result is stored in Z unless it is 0.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + status.hashCode()
            result = result * 37 + (consumerIdsMap?.hashCode() ?: 0)
            result = result * 37 + (description?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    public override fun toString(): String {
        // status is always printed. The map is printed under the label consumer_ids_map, which
        // differs from the property name.
        val result = mutableListOf<String>()
        result += "status=$status"
        if (consumerIdsMap != null) result += "consumer_ids_map=$consumerIdsMap"
        if (description != null) result += "description=$description"
        return result.joinToString(", ", "ConsumePeerResponse{", "}")
    }

    public companion object {
        @JvmField
        public val ADAPTER: ConsumePeerResponseAdapter = ConsumePeerResponseAdapter(
            g_2.LENGTH_DELIMITED,
            ConsumePeerResponse::class,
            r_2.PROTO_3,
            null)
    }
}
