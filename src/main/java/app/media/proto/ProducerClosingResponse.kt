/*
 * Holds a message whose only named field is an optional SessionDescription2, with unrecognised
 * bytes kept in unknownFields. Its companion ADAPTER, given to the Message base class, handles the
 * wire form, while equality, hashing and text form cover the description and unknownFields. There
 * is no builder.
 */
package app.media.proto

import app.transport.SessionDescription2
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

public class ProducerClosingResponse(public @JvmField val description: SessionDescription2?, unknownFields: ByteString) : Message<ProducerClosingResponse, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?) = when {
        other === this -> true
        other !is ProducerClosingResponse -> false
        // Extra unrecognised bytes alone make two messages unequal.
        unknownFields != other.unknownFields -> false
        description != other.description -> false
        else -> true
    }

    public override fun hashCode(): Int {
        // The result is cached in super.hashCode, where 0 means not computed, so a real hash of 0
        // is rebuilt on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // A null description adds 0, so a message with only empty unknownFields hashes to the
            // hash of those bytes.
            result = result * 37 + (description?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    public override fun toString() = mutableListOf<String>().apply {
        // With no description the text is just ProducerClosingResponse{}.
        if (description != null) add("description=$description")
    }.joinToString(prefix = "ProducerClosingResponse{", separator = ", ", postfix = "}")

    public companion object {
        @JvmField
        public val ADAPTER: ProducerClosingResponseAdapter = ProducerClosingResponseAdapter(FieldEncoding.LENGTH_DELIMITED, ProducerClosingResponse::class, Syntax.PROTO_3, null)
    }

    /**
     * Throws AssertionError, so callers must use the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
