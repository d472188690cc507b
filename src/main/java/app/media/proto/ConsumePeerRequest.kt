/*
 * Holds a required producing_peer_id and five optional fields (paused, producer_id,
 * preferred_codec, producing_transport_id, simulcast), plus unknownFields passed to k_2. Equality,
 * hashing and the text form are all built from a() and those same fields. The companion ADAPTER, a
 * ProducerOptionsAdapter, is handed to the superclass constructor.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import app.transport.PreferredCodec
import buffer.j_2

class ConsumePeerRequest(
    val producing_peer_id: String,
    val paused: Boolean?,
    val producer_id: String?,
    val preferred_codec: PreferredCodec?,
    val producing_transport_id: String?,
    val simulcast: app.transport.Simulcast?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    /**
     * Leaves paused, preferred_codec and simulcast null and passes j_2.EMPTY as the trailing
     * argument.
     */
    constructor(
        producing_peer_id: String,
        producer_id: String?,
        producing_transport_id: String?
    ) : this(producing_peer_id, null,
        producer_id, null,
        producing_transport_id, null, j_2.EMPTY)

    /**
     * A reference match returns true at once. Otherwise a() and every declared field must be
     * equal, so two requests that differ only in a() are unequal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumePeerRequest) return false
        if (a() != other.a()) return false
        if (producing_peer_id != other.producing_peer_id) return false
        if (paused != other.paused) return false
        if (producer_id != other.producer_id) return false
        if (preferred_codec != other.preferred_codec) return false
        if (producing_transport_id != other.producing_transport_id) return false
        if (simulcast != other.simulcast) return false
        return true
    }

    public override fun hashCode(): Int {
        // When Z holds a non-zero value it is returned unchanged. Otherwise the hash is built and
        // written to Z, so a hash that comes out as exactly 0 is rebuilt on every call.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + producing_peer_id.hashCode()
            // Each null optional adds 0. With all five optionals null, the result is
            // (a().hashCode() * 37 + producing_peer_id.hashCode()) multiplied by 37 five more
            // times.
            result = result * 37 + (paused?.hashCode() ?: 0)
            result = result * 37 + (producer_id?.hashCode() ?: 0)
            result = result * 37 + (preferred_codec?.hashCode() ?: 0)
            result = result * 37 + (producing_transport_id?.hashCode() ?: 0)
            result = result * 37 + (simulcast?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    public override fun toString(): String {
        // Null fields are left out, while producing_peer_id is always listed. Strings go through
        // StringConcat.addField, and the flag, codec and simulcast values are interpolated
        // directly.
        val result = mutableListOf<String>()
        StringConcat.addField(producing_peer_id, "producing_peer_id=", result)
        if (paused != null) result += "paused=$paused"
        if (producer_id != null) StringConcat.addField(producer_id, "producer_id=", result)
        if (preferred_codec != null) result += "preferred_codec=$preferred_codec"
        if (producing_transport_id != null) StringConcat.addField(producing_transport_id, "producing_transport_id=", result)
        if (simulcast != null) result += "simulcast=$simulcast"
        return result.joinToString(", ", "ConsumePeerRequest{", "}")
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProducerOptionsAdapter = ProducerOptionsAdapter(
            g_2.LENGTH_DELIMITED,
            ConsumePeerRequest::class,
            r_2.PROTO_3,
            null)
    }
}
