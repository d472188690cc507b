/*
 * Converts ProducerCloseRequest to and from protobuf bytes: producer id as tag 1, the session
 * description as tag 2 through SessionDescription2's adapter, and producing transport id as tag 3.
 * The size count, the two encode methods and decode must keep the same tags and skip rules, or the
 * written length and the bytes will disagree. Tags it does not know are collected into
 * unknownFields and written back unchanged.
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

class ProducerCloseRequestAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, identity: ProducerCloseRequest?) : ProtoAdapter<ProducerCloseRequest>(fieldEncoding, type, syntax, identity) {
    /**
     * Adds unknownFields.size to the tagged size of each written field; an empty producerId and a
     * null description add 0, while producingTransportId is passed even when null and its null
     * case is left to encodedSizeWithTag.
     */
    public override fun encodedSize(value: ProducerCloseRequest) = (value.unknownFields.size + (if (value.producerId != "") ProtoAdapter.STRING.encodedSizeWithTag(1, value.producerId) else 0) + (if (value.description != null) SessionDescription2.Companion.ADAPTER.encodedSizeWithTag(2, value.description) else 0) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.producingTransportId))
    public override fun encode(writer: ProtoWriter, value: ProducerCloseRequest) = with(writer) {
        // The empty string is the proto3 default, so it is skipped here and comes back as the
        // empty string on decode.
        if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
        if (value.description != null) SessionDescription2.Companion.ADAPTER.encodeWithTag(writer, 2, value.description)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producingTransportId)
        // Unknown bytes follow the known fields, as encodedSize counts them.
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields in descending tag order.
    public override fun encode(writer: ReverseProtoWriter, value: ProducerCloseRequest) = with(writer) {
        // Since this writer builds its output back to front, starting with unknownFields and
        // ending with tag 1 leaves the bytes in the same order as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producingTransportId)
        if (value.description != null) SessionDescription2.Companion.ADAPTER.encodeWithTag(writer, 2, value.description)
        if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
    }

    public override fun decode(reader: ProtoReader): ProducerCloseRequest {
        var __producingTransportId: String? = null
        var __description: SessionDescription2? = null
        // A missing tag 1 decodes to the empty string, while missing tags 2 and 3 stay null.
        var __producerId: String = ""
        // Every tag is read in turn; those not matched below are passed to readUnknownField, and
        // forEachTag returns their bytes.
        val __unknownFields = reader.forEachTag {
            when (it) {
                // When a tag appears more than once, the last value read wins.
                1 -> __producerId = ProtoAdapter.STRING.decode(reader)
                2 -> __description = SessionDescription2.Companion.ADAPTER.decode(reader)
                3 -> __producingTransportId = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(it)
            }
        }
        return ProducerCloseRequest(
            __producerId,
            __description,
            __producingTransportId,
            __unknownFields,
        )
    }

    /**
     * Returns the message unchanged; nothing is stripped when redacting.
     */
    override fun redact(value: ProducerCloseRequest): ProducerCloseRequest = value
}
