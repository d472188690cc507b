/*
 * Carries the consumer ids to close, an optional session description and an optional transport id.
 * equals and hashCode both take in a() and all three fields in the same order, and the companion
 * ADAPTER, passed to k_2 by the constructor, does the encoding.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import app.camera.StringConcat
import app.transport.SessionDescription2 as SessionDescription
import buffer.j_2

class ConsumerCloseRequest(
    consumerIds: List<String>,
    @JvmField val description: SessionDescription?,
    @JvmField val transportId: String?,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val consumerIds: List<String> = g6_2.a("consumer_ids", consumerIds)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumerCloseRequest) return false
        if (a() != other.a()) return false
        if (consumerIds != other.consumerIds) return false
        if (description != other.description) return false
        if (transportId != other.transportId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = Z
        // Zero in Z means the hash is not yet computed, so a hash that itself comes out as zero is
        // recomputed on every call.
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + consumerIds.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            result = result * 37 + (transportId?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        // Empty id lists, a null description and a null transport id are left out of the string
        // entirely, and the transport id is printed under the label consuming_transport_id.
        if (consumerIds.isNotEmpty()) {
            StringConcat.appendPrefixed("consumer_ids=", g6_2.c(consumerIds), arrayList)
        }
        description?.let { arrayList.add("description=$it") }
        transportId?.let { StringConcat.appendField(it, "consuming_transport_id=", arrayList) }
        return arrayList.joinToString(prefix = "ConsumerCloseRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ConsumerCloseRequestAdapter = ConsumerCloseRequestAdapter(
            g_2.LENGTH_DELIMITED,
            ConsumerCloseRequest::class,
            r_2.PROTO_3,
            null,
        )
    }
}
