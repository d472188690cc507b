/*
 * Holds an optional sender and receiver RtpCapabilities pair, plus the unknown fields kept from
 * decoding, as an immutable message with no builder. Equality, hashing and toString all use the
 * same fields, and the hash is cached in the base class.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

class PeerRtpCapabilities(
    val sender: RtpCapabilities?,
    val receiver: RtpCapabilities?,
    unknownFields: ByteString
) : Message<PeerRtpCapabilities, Nothing>(
    ADAPTER,
    unknownFields
) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerRtpCapabilities) return false
        if (unknownFields != other.unknownFields) return false
        if (sender != other.sender) return false
        if (receiver != other.receiver) return false
        return true
    }

    /**
     * The hash lives in the inherited hashCode field, where 0 means not yet computed, so a
     * computed hash of exactly 0 is recomputed on every call.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (sender?.hashCode() ?: 0)
            result = result * 37 + (receiver?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null sides are left out, so a message with neither side prints only the prefix and the
        // closing brace.
        if (sender != null) result += """sender=$sender"""
        if (receiver != null) result += """receiver_=$receiver"""
        return result.joinToString(prefix = "PeerRtpCapabilitites{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: EndpointPairAdapter = EndpointPairAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            PeerRtpCapabilities::class,
            Syntax.PROTO_3,
            null
        )
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
