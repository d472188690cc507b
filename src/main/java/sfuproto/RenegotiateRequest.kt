/*
 * An immutable proto3 message carrying a transport id and an optional session description. Its
 * companion ADAPTER does the wire encoding, and instances come only from the constructor, since
 * newBuilder throws.
 */
package sfuproto

import app.camera.StringConcat
import app.transport.SessionDescription2
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

/**
 * The local answer to the SFU's offer on one transport (transport_id = 1, description = 2).
 * unknownFields carries tags this class does not read, so equality and hashing also compare them.
 */
public class RenegotiateRequest(public @JvmField val transportId: String, public @JvmField val description: SessionDescription2?, unknownFields: ByteString) : Message<RenegotiateRequest, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?) = when {
        other === this -> true
        other !is RenegotiateRequest -> false
        unknownFields != other.unknownFields -> false
        transportId != other.transportId -> false
        description != other.description -> false
        else -> true
    }

    public override fun hashCode(): Int {
        var result = super.hashCode
        // The hash is cached in super.hashCode, with 0 meaning not yet computed, so a true result
        // of 0 is recomputed on every call. The cache relies on the fields being vals.
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each field is folded in as result * 37 + its hash, and a null description counts as
            // 0.
            result = result * 37 + transportId.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    public override fun toString() = mutableListOf<String>().apply {
        StringConcat.addLabeled(transportId, "transport_id=", this)
        // A null description is left out of the text entirely rather than printed as null.
        if (description != null) add("description=$description")
    }.joinToString(prefix = "RenegotiateRequest{", separator = ", ", postfix = "}")

    public companion object {
        @JvmField
        public val ADAPTER: RenegotiateRequestAdapter = RenegotiateRequestAdapter(FieldEncoding.LENGTH_DELIMITED, RenegotiateRequest::class, Syntax.PROTO_3, null)
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
