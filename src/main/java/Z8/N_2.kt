/*
 * Holds the join request as a Wire proto3 message and converts it to and from bytes through the
 * adapter q0. Fields 1 and 3 are written only when not empty, and field 2 only when true. Fields 4
 * to 9 go through the string adapter, which skips them when null, so an empty but non-null string
 * is still written. encodedSize and encode apply the same conditions in the same order and must
 * change together, or the declared size will not match the bytes written.
 */
package Z8

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * The media node's join request. Field numbers follow the order of the caller's arguments
 * (MediaHub.joinRoom): display name, flag, room id, four optional strings, the self user id and
 * one more optional string.
 */
class N_2(
    @JvmField val displayName: String,
    @JvmField val flag: Boolean,
    @JvmField val roomId: String,
    @JvmField val field4: String?,
    @JvmField val field5: String?,
    @JvmField val field6: String?,
    @JvmField val field7: String?,
    @JvmField val userId: String?,
    @JvmField val field9: String?,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<N_2, Nothing>(q0, unknownFields) {
    /**
     * Instances have no builder and every call throws, so copies are made through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build")

    /**
     * Unknown fields take part in equality and in the hash below, so two requests that differ only
     * in unread bytes compare unequal.
     */
    override fun equals(other: Any?): Boolean = other is N_2 && unknownFields == other.unknownFields &&
        displayName == other.displayName && flag == other.flag && roomId == other.roomId && field4 == other.field4 &&
        field5 == other.field5 && field6 == other.field6 && field7 == other.field7 && userId == other.userId &&
        field9 == other.field9

    override fun hashCode(): Int = listOf(unknownFields, displayName, flag, roomId, field4, field5, field6, field7, userId, field9).hashCode()

    /**
     * Prints only four fields; the optional strings other than userId are left out.
     */
    override fun toString(): String = "N_2{displayName=$displayName, flag=$flag, roomId=$roomId, userId=$userId}"

    companion object {
        @JvmField
        val q0: ProtoAdapter<N_2> = object : ProtoAdapter<N_2>(FieldEncoding.LENGTH_DELIMITED, N_2::class, null, Syntax.PROTO_3, null) {
            // Pairs each optional string with its tag (userId is tag 8), so encodedSize and encode
            // walk them in one order.
            private fun strings(value: N_2) = listOf(4 to value.field4, 5 to value.field5, 6 to value.field6, 7 to value.field7, 8 to value.userId, 9 to value.field9)

            override fun encodedSize(value: N_2): Int {
                var size = value.unknownFields.size
                // Example: displayName "Ann" with every other field empty, false or null costs one
                // key byte, one length byte and three text bytes, 5 in all.
                if (value.displayName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.displayName)
                if (value.flag) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.flag)
                if (value.roomId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.roomId)
                for ((tag, text) in strings(value)) size += ProtoAdapter.STRING.encodedSizeWithTag(tag, text)
                return size
            }

            override fun encode(writer: ProtoWriter, value: N_2) {
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayName)
                if (value.flag) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.flag)
                if (value.roomId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomId)
                for ((tag, text) in strings(value)) ProtoAdapter.STRING.encodeWithTag(writer, tag, text)
                // Unknown fields kept from decoding are written back unchanged after the known
                // ones.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): N_2 {
                var displayName = ""
                var flag = false
                var roomId = ""
                // Indexed directly by tag, so slots 0 to 3 stay unused; a tag seen twice keeps its
                // last value.
                val texts = arrayOfNulls<String>(10)
                // forEachTag returns the bytes of every field handed to readUnknownField, and
                // these become the message's unknown fields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> displayName = ProtoAdapter.STRING.decode(reader)
                        2 -> flag = ProtoAdapter.BOOL.decode(reader)
                        3 -> roomId = ProtoAdapter.STRING.decode(reader)
                        in 4..9 -> texts[tag] = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return N_2(displayName, flag, roomId, texts[4], texts[5], texts[6], texts[7], texts[8], texts[9], unknownFields)
            }

            // Keeps every declared field and drops only the unknown fields.
            override fun redact(value: N_2): N_2 = N_2(
                value.displayName, value.flag, value.roomId, value.field4, value.field5, value.field6, value.field7,
                value.userId, value.field9, ByteString.EMPTY,
            )
        }
    }
}
