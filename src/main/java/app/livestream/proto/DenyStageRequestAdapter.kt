package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

/**
 * Reads and writes DenyStageRequest in proto3 wire form: tag 1 repeats, one StageRequest each time.
 */
class DenyStageRequestAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>?,
    syntax: Syntax,
    identity: DenyStageRequest?,
) : ProtoAdapter<DenyStageRequest>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {

    override fun decode(reader: ProtoReader): DenyStageRequest {
        val peers = mutableListOf<StageRequest>()
        val token = reader.beginMessage()
        while (true) {
            // Each tag 1 appends one entry in wire order; other tags are kept as unknown fields.
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> peers.add(StageRequest.ADAPTER.decode(reader))
                else -> reader.readUnknownField(tag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return DenyStageRequest(
            peers = peers,
            unknownFields = unknownFields,
        )
    }

    override fun encode(writer: ProtoWriter, value: DenyStageRequest) {
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields last to first.
    override fun encode(writer: ReverseProtoWriter, value: DenyStageRequest) {
        writer.writeBytes(value.unknownFields)
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
    }

    override fun encodedSize(value: DenyStageRequest): Int {
        var size = value.unknownFields.size
        size += StageRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peers)
        return size
    }

    override fun redact(value: DenyStageRequest): DenyStageRequest = value
}
