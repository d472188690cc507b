package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

/**
 * Reads and writes LeaveStageRequest in proto3 wire form: tag 1 repeats, one String each time.
 */
class LeaveStageRequestAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>?,
    syntax: Syntax,
    identity: LeaveStageRequest?,
) : ProtoAdapter<LeaveStageRequest>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {

    override fun decode(reader: ProtoReader): LeaveStageRequest {
        val ids = mutableListOf<String>()
        val token = reader.beginMessage()
        while (true) {
            // Each tag 1 appends one entry in wire order; other tags are kept as unknown fields.
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> ids.add(ProtoAdapter.STRING.decode(reader))
                else -> reader.readUnknownField(tag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return LeaveStageRequest(
            ids = ids,
            unknownFields = unknownFields,
        )
    }

    override fun encode(writer: ProtoWriter, value: LeaveStageRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.ids)
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields last to first.
    override fun encode(writer: ReverseProtoWriter, value: LeaveStageRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.ids)
    }

    override fun encodedSize(value: LeaveStageRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.ids)
        return size
    }

    override fun redact(value: LeaveStageRequest): LeaveStageRequest = value
}
