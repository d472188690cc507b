/*
 * Reads and writes RenegotiateRequest in proto3 wire form: transport_id as tag 1, description as
 * tag 2, and any other tags kept as raw bytes and written back after them. A field at its default
 * (an empty id or a null description) is not written. Decode starts from those same defaults, so
 * such values round-trip.
 */
package sfuproto

import app.transport.SessionDescription2
import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class RenegotiateRequestAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, identity: RenegotiateRequest?) : ProtoAdapter<RenegotiateRequest>(fieldEncoding, type, syntax, identity) {
    /**
     * Must count exactly what encode writes: the same two default checks plus the unknown bytes.
     * For example, transportId "" with a null description gives only the unknown fields' size.
     */
    public override fun encodedSize(value: RenegotiateRequest) = (value.unknownFields.size + (if (value.transportId != "") ProtoAdapter.STRING.encodedSizeWithTag(1, value.transportId) else 0) + (if (value.description != null) SessionDescription2.Companion.ADAPTER.encodedSizeWithTag(2, value.description) else 0))

    public override fun encode(writer: ProtoWriter, value: RenegotiateRequest) = with(writer) {
        if (value.transportId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transportId)
        if (value.description != null) SessionDescription2.Companion.ADAPTER.encodeWithTag(writer, 2, value.description)
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields in descending tag order.
    public override fun encode(writer: ReverseProtoWriter, value: RenegotiateRequest) = with(writer) {
        // Written first here, the unknown fields end up last in the output, matching the byte
        // order of the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription2.Companion.ADAPTER.encodeWithTag(writer, 2, value.description)
        if (value.transportId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transportId)
    }

    public override fun decode(reader: ProtoReader): RenegotiateRequest {
        var __transportId: String = ""
        var __description: SessionDescription2? = null
        // forEachTag returns the bytes of the tags passed to readUnknownField, and these become
        // the new message's unknownFields.
        val __unknownFields = reader.forEachTag {
            when (it) {
                // If a tag appears twice, the last value is kept, because each read replaces the
                // variable.
                1 -> __transportId = ProtoAdapter.STRING.decode(reader)
                2 -> __description = SessionDescription2.Companion.ADAPTER.decode(reader)
                else -> reader.readUnknownField(it)
            }
        }
        return RenegotiateRequest(__transportId, __description, __unknownFields)
    }

    /**
     * No field is treated as sensitive, so the value is returned as it is.
     */
    override fun redact(value: RenegotiateRequest): RenegotiateRequest = value
}
