/*
 * Converts GetRoomStageStateResponse to and from protobuf bytes, with one repeated string field
 * per list: 1 for onStagePeers, 2 for approvedStagePeers and 3 for requestedStagePeers. decode
 * sorts each string into a list by its tag, keeping wire order within each list, and stores other
 * fields as unknown bytes that both encode methods write back. encodedSize must count exactly what
 * encode writes.
 */
package app.room

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class GetRoomStageStateResponseAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    readIdentity: GetRoomStageStateResponse?
): ProtoAdapter<GetRoomStageStateResponse>(fieldEncoding, type, syntax, readIdentity) {
    /**
     * Entries for different tags may be interleaved on the wire. For example, tags 1, 3, 1
     * carrying a, b, c give onStagePeers [a, c] and requestedStagePeers [b].
     */
    override fun decode(reader: ProtoReader): GetRoomStageStateResponse {
        val onStagePeers = ArrayList<String>()
        val approvedStagePeers = ArrayList<String>()
        val requestedStagePeers = ArrayList<String>()
        val token = reader.beginMessage()
        while (true) {
            val nextTag = reader.nextTag()
            if (nextTag == -1) break
            when (nextTag) {
                1 -> onStagePeers.add(ProtoAdapter.STRING.decode(reader))

                2 -> approvedStagePeers.add(ProtoAdapter.STRING.decode(reader))

                3 -> requestedStagePeers.add(ProtoAdapter.STRING.decode(reader))

                else -> reader.readUnknownField(nextTag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return GetRoomStageStateResponse(
            onStagePeers = onStagePeers,
            approvedStagePeers = approvedStagePeers,
            requestedStagePeers = requestedStagePeers,
            unknownFields = unknownFields
        )
    }

    /**
     * Writes fields 1, 2 and 3, then unknownFields, and an empty list adds no entries.
     */
    override fun encode(writer: ProtoWriter, value: GetRoomStageStateResponse) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.onStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.approvedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.requestedStagePeers)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * Uses the reverse of the forward order because this writer fills its output from the end, so
     * the final bytes match the forward encode.
     */
    override fun encode(writer: ReverseProtoWriter, value: GetRoomStageStateResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.requestedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.approvedStagePeers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.onStagePeers)
    }

    /**
     * Counts unknownFields plus each repeated field, in step with both encode methods.
     */
    override fun encodedSize(value: GetRoomStageStateResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.onStagePeers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.approvedStagePeers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.requestedStagePeers)
        return size
    }

    /**
     * Returns the same instance with nothing removed.
     */
    override fun redact(value: GetRoomStageStateResponse): GetRoomStageStateResponse = value
}
