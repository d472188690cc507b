/*
 * Holds a message with a required producer id, an optional SessionDescription2 and an optional
 * producing transport id, plus unrecognised bytes in unknownFields. Its companion ADAPTER, passed
 * to the Message base class, does all encoding and decoding. Equality, hashing and text form are
 * written by hand over these fields. Instances cannot be changed or built through a builder.
 */
package app.media.proto

import app.camera.StringConcat
import app.transport.SessionDescription2
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

public class ProducerCloseRequest(public @JvmField val producerId: String, public @JvmField val description: SessionDescription2?, public @JvmField val producingTransportId: String?, unknownFields: ByteString) : Message<ProducerCloseRequest, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?) = when {
        other === this -> true
        other !is ProducerCloseRequest -> false
        // Differing unrecognised bytes alone make two messages unequal, even when every named
        // field matches.
        unknownFields != other.unknownFields -> false
        producerId != other.producerId -> false
        description != other.description -> false
        producingTransportId != other.producingTransportId -> false
        else -> true
    }

    public override fun hashCode(): Int {
        // The hash is cached in super.hashCode with 0 meaning not yet computed, so a hash that
        // works out to 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + producerId.hashCode()
            result = result * 37 + (description?.hashCode() ?: 0)
            result = result * 37 + (producingTransportId?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    public override fun toString() = mutableListOf<String>().apply {
        // producerId is always shown, even when empty; description and producingTransportId appear
        // only when non-null.
        StringConcat.addLabeled(producerId, "producer_id=", this)
        if (description != null) add("description=$description")
        if (producingTransportId != null) StringConcat.addLabeled(producingTransportId, "producing_transport_id=", this)
    }.joinToString(prefix = "ProducerCloseRequest{", separator = ", ", postfix = "}")

    public companion object {
        @JvmField
        public val ADAPTER: ProducerCloseRequestAdapter = ProducerCloseRequestAdapter(FieldEncoding.LENGTH_DELIMITED, ProducerCloseRequest::class, Syntax.PROTO_3, null)
    }

    /**
     * Throws AssertionError on any call, so a changed copy must come from the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
