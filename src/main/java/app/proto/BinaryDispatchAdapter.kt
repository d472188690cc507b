/*
 * Converts BinaryDispatch envelopes to and from protobuf bytes with Wire. decode walks the tags
 * and keeps default values for absent fields. The forward and reverse encoders write the same
 * three fields under the same checks in opposite orders, and encodedSize adds up exactly the bytes
 * they write. redact keeps the three fields and drops the unknown fields.
 */
package app.proto

import buffer.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

/**
 * Reads and writes BinaryDispatch in proto3 wire form: 1 event (int32), 2 message id (string),
 * 3 payload (bytes). Default values are left out.
 */
class BinaryDispatchAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>?,
    syntax: Syntax,
    identity: BinaryDispatch?,
) : ProtoAdapter<BinaryDispatch>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {

    override fun decode(reader: ProtoReader): BinaryDispatch {
        val token = reader.beginMessage()
        // These starting values equal what encode leaves out, so an envelope with event 0 and an
        // empty message id decodes back equal.
        var event = 0
        var messageId = ""
        var payload: ByteString = ByteString.EMPTY
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> event = ProtoAdapter.INT32.decode(reader)
                2 -> messageId = ProtoAdapter.STRING.decode(reader)
                3 -> payload = ProtoAdapter.BYTES.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        // This needs the token from beginMessage and must follow the loop; it returns the fields
        // that readUnknownField kept.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return BinaryDispatch(event, messageId, payload, unknownFields)
    }

    override fun encode(writer: ProtoWriter, value: BinaryDispatch) {
        if (value.event != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.event)
        if (value.messageId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.messageId)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload)
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields last to first.
    override fun encode(writer: ReverseProtoWriter, value: BinaryDispatch) {
        // Writing these first puts them at the end of the bytes, so the output matches the forward
        // encode.
        writer.writeBytes(value.unknownFields)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload)
        if (value.messageId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.messageId)
        if (value.event != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.event)
    }

    override fun encodedSize(value: BinaryDispatch): Int {
        var size = value.unknownFields.size
        // For event 5 this adds 2 bytes, one tag byte and one varint byte; a negative event takes
        // a ten-byte varint.
        if (value.event != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.event)
        if (value.messageId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.messageId)
        if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.payload)
        return size
    }

    override fun redact(value: BinaryDispatch): BinaryDispatch =
        BinaryDispatch(value.event, value.messageId, value.payload, ByteString.EMPTY)
}
