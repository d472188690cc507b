/*
 * Converts GetStageRequestsResponse to and from protobuf bytes. decode gathers every tag 1 entry
 * into a list and keeps other fields as raw bytes. The two encode methods write the same fields in
 * opposite order, to suit forward and reverse writers. encodedSize gives the byte count that
 * either encode produces.
 */
package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

/**
 * Reads and writes GetStageRequestsResponse in proto3 wire form: tag 1 repeats, one StageRequest each time.
 */
class GetStageRequestsResponseAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>?,
    syntax: Syntax,
    identity: GetStageRequestsResponse?,
) : ProtoAdapter<GetStageRequestsResponse>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {

    override fun decode(reader: ProtoReader): GetStageRequestsResponse {
        val requests = mutableListOf<StageRequest>()
        // The token from beginMessage must go back to endMessageAndGetUnknownFields, which closes
        // this message's bounds and returns the unknown bytes gathered inside them.
        val token = reader.beginMessage()
        while (true) {
            // Each tag 1 appends one entry in wire order; other tags are kept as unknown fields.
            when (val tag = reader.nextTag()) {
                -1 -> break
                // An input with no tag 1 at all decodes to an empty list, which equals a response
                // built with the default.
                1 -> requests.add(StageRequest.ADAPTER.decode(reader))
                else -> reader.readUnknownField(tag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return GetStageRequestsResponse(
            requests = requests,
            unknownFields = unknownFields,
        )
    }

    override fun encode(writer: ProtoWriter, value: GetStageRequestsResponse) {
        // Each request becomes its own tag 1 record and an empty list writes nothing; the unknown
        // bytes follow unchanged.
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields last to first.
    override fun encode(writer: ReverseProtoWriter, value: GetStageRequestsResponse) {
        writer.writeBytes(value.unknownFields)
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
    }

    override fun encodedSize(value: GetStageRequestsResponse): Int {
        var size = value.unknownFields.size
        // Example: one request whose body is 10 bytes costs 1 tag byte, 1 length byte and the 10
        // body bytes, 12 in all, plus the unknown fields' size.
        size += StageRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.requests)
        return size
    }

    override fun redact(value: GetStageRequestsResponse): GetStageRequestsResponse = value
}
