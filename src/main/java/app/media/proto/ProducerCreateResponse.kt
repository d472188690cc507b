/*
 * Holds a required status and producer_id with an optional description, plus unknownFields for
 * k_2. Equality, hashing and a text form are built over a() and those three fields.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class ProducerCreateResponse(
    val status: Boolean,
    val producer_id: String,
    val description: app.transport.SessionDescription2?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerCreateResponse) return false
        if (a() != other.a()) return false
        if (status != other.status) return false
        if (producer_id != other.producer_id) return false
        if (description != other.description) return false
        return true
    }

    public override fun hashCode(): Int {
        // For status false, producer_id "p" and no description, the hash is ((a().hashCode() * 37
        // + 1237) * 37 + 112) * 37, where "p" hashes to 112. This value is stored in Z unless it
        // is 0.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + status.hashCode()
            result = result * 37 + producer_id.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    public override fun toString(): String {
        // status and producer_id are always printed, and description only when present.
        val result = mutableListOf<String>()
        result += "status=$status"
        StringConcat.addField(producer_id, "producer_id=", result)
        if (description != null) result += "description=$description"
        return result.joinToString(", ", "ProducerCreateResponse{", "}")
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProducerCreateResponseAdapter = ProducerCreateResponseAdapter(
            g_2.LENGTH_DELIMITED,
            ProducerCreateResponse::class,
            r_2.PROTO_3,
            null)
    }
}
