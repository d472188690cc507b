/*
 * Converts BroadcastMessage to and from protobuf bytes. The field numbers are 1 type, 2 payload, 3
 * timestamp, 4 ids and 5 broadcastType. decode reads tags until the message ends and gathers
 * unrecognized fields into the message, so both encode methods can write them back. The forward
 * and reverse encode methods must write the same fields under the same conditions, and encodedSize
 * must count exactly those bytes. The reverse writer emits fields last to first so that the
 * finished bytes still come out in tag order.
 */
package app.room

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import buffer.ByteString

class BroadcastMessageAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    readIdentity: BroadcastMessage?,
) : ProtoAdapter<BroadcastMessage>(
    fieldEncoding,
    type,
    syntax,
    readIdentity
) {
    /**
     * Every field starts at its proto3 default, so a field missing from the input decodes as an
     * empty string, empty bytes, 0, an empty list or a null broadcastType.
     */
    override fun decode(reader: ProtoReader): BroadcastMessage {
        var type: String = ""
        var payload: ByteString = ByteString.EMPTY
        var timestamp: Long = 0
        val ids = ArrayList<String>()

        var broadcastType: BroadcastType? = null

        val token = reader.beginMessage()

        while (true) {
            val nextTag = reader.nextTag()
            // nextTag returns -1 once the message's bytes are used up, and that ends the loop.
            if (nextTag == -1) break
            when (nextTag) {
                1 -> type = ProtoAdapter.STRING.decode(reader)
                2 -> payload = ProtoAdapter.BYTES.decode(reader)
                3 -> timestamp = ProtoAdapter.INT64.decode(reader)

                // Each tag-4 entry appends one string, so ids keep wire order: entries a then b
                // give [a, b].
                4 -> ids.add(ProtoAdapter.STRING.decode(reader))

                // A number the enum does not know, such as 7, is kept as an unknown varint field
                // under tag 5 instead of being dropped. broadcastType then stays null, and the
                // number is written back out on re-encode.
                5 -> try {
                    broadcastType = BroadcastType.ADAPTER.decode(reader)
                } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
                    reader.addUnknownField(
                        nextTag,
                        FieldEncoding.VARINT,
                        e.value.toLong()
                    )
                }
                else -> reader.readUnknownField(nextTag)
            }
        }
        // This call must come after the loop, using the token from beginMessage, and it returns
        // the fields skipped since then.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return BroadcastMessage(
            type = type,
            payload = payload,
            timestamp = timestamp,
            ids = ids,
            broadcastType = broadcastType,
            unknownFields = unknownFields
        )
    }

    override fun encode(writer: ProtoWriter, value: BroadcastMessage) {
        // A scalar equal to its proto3 default is skipped, so a timestamp of 0 writes nothing and
        // still decodes back as 0.
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload)
        if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)

        // An empty ids list writes no entries. broadcastType goes to its adapter without any null
        // check here.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.ids)
        BroadcastType.ADAPTER.encodeWithTag(writer, 5, value.broadcastType)
        writer.writeBytes(value.unknownFields)
    }

    /**
     * Mirrors the forward encode with the same conditions in the opposite order. unknownFields are
     * written first because this writer fills its output from the end, which leaves them last, as
     * the forward path does.
     */
    override fun encode(writer: ReverseProtoWriter, value: BroadcastMessage) {
        writer.writeBytes(value.unknownFields)
        BroadcastType.ADAPTER.encodeWithTag(writer, 5, value.broadcastType)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.ids)
        if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)

        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload)

        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
    }

    /**
     * Adds up the same pieces as the forward encode, under the same skip conditions. Changing one
     * method without the other makes this size disagree with the bytes actually written.
     */
    override fun encodedSize(value: BroadcastMessage): Int {
        var size = value.unknownFields.size
        if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.type)

        if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.payload)

        if (value.timestamp != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.timestamp)

        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.ids)
        size += BroadcastType.ADAPTER.encodedSizeWithTag(5, value.broadcastType)
        return size
    }

    /**
     * Returns the same instance with nothing removed.
     */
    override fun redact(value: BroadcastMessage): BroadcastMessage = value
}
