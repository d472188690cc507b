/*
 * Holds the reply to a create-transport call: a transport ID, an optional description and
 * transcription flag, and the producer IDs, with unknownFields passed to k_2 alongside
 * CreateTransportResponseAdapter. The adapter maps these to tags 1 to 4. equals, hashCode and
 * toString each cover every field together with a(), so a new field must go into all of them.
 */
package app.transport

import A.e_2
import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import buffer.j_2

class CreateTransportResponse(
    val transportId: String,
    val description: SessionDescription2? = null,
    @JvmField
    val transcriptionEnabled: Boolean? = null,
    producerIds: ArrayList<String>,
    unknownFields: j_2 = j_2.EMPTY,
) : k_2(ADAPTER, unknownFields) {

    /**
     * producerIds has no default in the constructor, so callers must supply an ArrayList even when
     * it is empty; the property holds what g6_2.a returns for it.
     */
    @JvmField
    val producerIds: List<String> = g6_2.a("producer_ids", producerIds)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CreateTransportResponse) return false
        if (a() != other.a()) return false
        if (transportId != other.transportId) return false
        if (description != other.description) return false
        if (transcriptionEnabled != other.transcriptionEnabled) return false
        if (producerIds != other.producerIds) return false
        return true
    }

    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + transportId.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            result = result * 37 + (transcriptionEnabled?.hashCode() ?: 0)
            result = result * 37 + producerIds.hashCode()
            Z = result
        }
        return result
    }

    /**
     * transport_id always prints, while the ID list is formatted through g6_2.c and shown only
     * when non-empty.
     */
    override fun toString(): String {
        val result = ArrayList<String>()
        e_2.z(transportId, "transport_id=", result)
        if (description != null) result += """description=$description"""
        if (transcriptionEnabled != null) result += """transcription_enabled=$transcriptionEnabled"""
        if (producerIds.isNotEmpty()) e_2.D("producer_ids=", g6_2.c(producerIds), result)
        return result.joinToString(prefix = "CreateTransportResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER = CreateTransportResponseAdapter(g_2.LENGTH_DELIMITED, CreateTransportResponse::class, r_2.PROTO_3, null)
    }
}
