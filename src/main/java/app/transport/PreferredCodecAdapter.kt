/*
 * Reads and writes PreferredCodec on the protobuf wire, with audio as field 1 and video as field
 * 2, both strings. Decoding loops over tags until the end marker and keeps unrecognised fields as
 * raw bytes, which both encoders write back out. encodedSize adds up the same pieces that the
 * encoders emit.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class PreferredCodecAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: PreferredCodec?
) : ProtoAdapter<PreferredCodec>(
    fieldEncoding,
    type,
    syntax,
    identity
) {
    override fun decode(reader: ProtoReader): PreferredCodec {
        var audio: String? = null
        var video: String? = null
        val unknownFields = reader.beginMessage()
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> break
                // A repeated tag overwrites the earlier value, so the last occurrence wins.
                1 -> audio = ProtoAdapter.STRING.decode(reader)
                2 -> video = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return PreferredCodec(
            audio = audio,
            video = video,
            unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
    }

    override fun encode(writer: ProtoWriter, value: PreferredCodec) {
        // A null codec writes nothing, so a null field is still null after a round trip.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.video)
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: PreferredCodec) {
        // The reverse writer fills its buffer from back to front, so fields go in the opposite
        // order to produce the same forward layout.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.video)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio)
    }

    override fun encodedSize(value: PreferredCodec): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.audio)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.video)
        return size
    }

    override fun redact(value: PreferredCodec): PreferredCodec = value
}
