/*
 * Converts GetWaitingRoomRequests to and from protobuf bytes, where field 1 is a repeated nested
 * message handled by WaitingRoomRequest.ADAPTER. decode appends one WaitingRoomRequest per tag-1
 * entry and keeps every other field as unknown bytes. Both encode methods write those bytes back,
 * and encodedSize counts the same parts that the forward encode writes.
 */
package app.room

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class UserListMessageAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    readIdentity: GetWaitingRoomRequests?
) : ProtoAdapter<GetWaitingRoomRequests>(fieldEncoding, type, syntax, readIdentity) {
    override fun decode(reader: ProtoReader): GetWaitingRoomRequests {
        val requests = mutableListOf<WaitingRoomRequest>()

        val token = reader.beginMessage()

        while (true) {
            val nextTag = reader.nextTag()
            if (nextTag == -1) break

            when(nextTag) {
                // Each tag-1 entry goes to WaitingRoomRequest.ADAPTER and the result is appended,
                // so the list keeps wire order. A message with no tag-1 entries gives an empty
                // list.
                1 -> requests.add(WaitingRoomRequest.ADAPTER.decode(reader))

                else -> reader.readUnknownField(nextTag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return GetWaitingRoomRequests(
            requests = requests,
            unknownFields = unknownFields
        )
    }

    override fun encode(writer: ProtoWriter, value: GetWaitingRoomRequests) {
        WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * unknownFields are written first because this writer builds its output from the end, which
     * leaves the requests ahead of them in the final bytes.
     */
    override fun encode(writer: ReverseProtoWriter, value: GetWaitingRoomRequests) {
        writer.writeBytes(value.unknownFields)
        WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
    }

    override fun encodedSize(value: GetWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        size += WaitingRoomRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.requests)
        return size
    }

    /**
     * Returns the message unchanged; no request is altered or removed.
     */
    override fun redact(value: GetWaitingRoomRequests): GetWaitingRoomRequests = value
}
