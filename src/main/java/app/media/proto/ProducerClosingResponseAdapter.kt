/*
 * Converts ProducerClosingResponse to and from protobuf bytes with the description as tag 1,
 * encoded by SessionDescription2's adapter. A null description is left off the wire and decodes
 * back to null, so an empty message round-trips to an empty one. Tags other than 1 are kept as
 * unknownFields and written back after the description.
 */
package app.media.proto

import app.transport.SessionDescription2
import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProducerClosingResponseAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, identity: ProducerClosingResponse?) : ProtoAdapter<ProducerClosingResponse>(fieldEncoding, type, syntax, identity) {
    /**
     * A null description adds 0, so an empty message with no unknown bytes has size 0.
     */
    public override fun encodedSize(value: ProducerClosingResponse) = (value.unknownFields.size + (if (value.description != null) SessionDescription2.Companion.ADAPTER.encodedSizeWithTag(1, value.description) else 0))
    public override fun encode(writer: ProtoWriter, value: ProducerClosingResponse) = with(writer) {
        if (value.description != null) SessionDescription2.Companion.ADAPTER.encodeWithTag(writer, 1, value.description)
        writer.writeBytes(value.unknownFields)
    }

    public override fun encode(writer: ReverseProtoWriter, value: ProducerClosingResponse) = with(writer) {
        // This writer builds its output from the end, so writing unknownFields before the
        // description still places the description first in the final bytes.
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription2.Companion.ADAPTER.encodeWithTag(writer, 1, value.description)
    }

    public override fun decode(reader: ProtoReader): ProducerClosingResponse {
        var __description: SessionDescription2? = null
        // forEachTag returns the bytes of every tag handed to readUnknownField; those become
        // unknownFields.
        val __unknownFields = reader.forEachTag {
            when (it) {
                // A repeated tag 1 replaces the earlier value.
                1 -> __description = SessionDescription2.Companion.ADAPTER.decode(reader)
                else -> reader.readUnknownField(it)
            }
        }
        return ProducerClosingResponse(__description, __unknownFields)
    }

    /**
     * Returns the message as given, with no field cleared.
     */
    override fun redact(value: ProducerClosingResponse): ProducerClosingResponse = value
}
