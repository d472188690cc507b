/*
 * Reads and writes DenyWaitingRoomRequests as protobuf bytes, using one repeated string field,
 * number 1, for userIds. decode appends one id per tag-1 entry in wire order and keeps any other
 * field as unknown bytes, which both encode methods write back. encodedSize counts the same two
 * parts.
 */
package app.room

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class DenyWaitingRoomRequestsAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    readIdentity: DenyWaitingRoomRequests?
) : ProtoAdapter<DenyWaitingRoomRequests>(fieldEncoding, type, syntax, readIdentity) {
    /**
     * The loop runs until nextTag returns -1. An input with no tag-1 entries yields an empty
     * userIds list.
     */
    override fun decode(reader: ProtoReader): DenyWaitingRoomRequests {
        val userIds = mutableListOf<String>()
        val token = reader.beginMessage()
        while (true) {
            val nextTag = reader.nextTag()
            if (nextTag == -1) break
            when (nextTag) {
                1 -> userIds.add(ProtoAdapter.STRING.decode(reader))

                else -> reader.readUnknownField(nextTag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return DenyWaitingRoomRequests(
            userIds = userIds,
            unknownFields = unknownFields
        )
    }

    override fun encode(writer: ProtoWriter, value: DenyWaitingRoomRequests) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.userIds)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * unknownFields are written first because this writer builds its output from the end, which
     * places the ids before them, as in the forward encode.
     */
    override fun encode(writer: ReverseProtoWriter, value: DenyWaitingRoomRequests) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.userIds)
    }

    override fun encodedSize(value: DenyWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.userIds)
        return size
    }

    override fun redact(value: DenyWaitingRoomRequests): DenyWaitingRoomRequests = value
}
