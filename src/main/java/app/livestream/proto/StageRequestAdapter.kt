/*
 * Reads and writes StageRequest in protobuf wire format for Wire. decode collects fields 1 to 3
 * with empty-string defaults and keeps any other tag as unknown bytes. Both encoders skip empty
 * strings and emit unknown bytes after the known fields, and encodedSize adds the same terms so it
 * matches what the encoders write.
 */
package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class StageRequestAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>?,
    syntax: Syntax,
    identity: StageRequest?,
) : ProtoAdapter<StageRequest>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {

    override fun decode(reader: ProtoReader): StageRequest {
        // The token ties this message's unknown-field buffer to endMessageAndGetUnknownFields,
        // which must receive it after the loop.
        val token = reader.beginMessage()
        var displayName: String = ""
        var userId: String = ""
        var peerId: String = ""
        while (true) {
            // -1 ends the loop at the message boundary; a repeated tag overwrites the earlier
            // value.
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> displayName = ProtoAdapter.STRING.decode(reader)
                2 -> userId = ProtoAdapter.STRING.decode(reader)
                3 -> peerId = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return StageRequest(
            displayName = displayName,
            userId = userId,
            peerId = peerId,
            unknownFields = unknownFields,
        )
    }

    override fun encode(writer: ProtoWriter, value: StageRequest) {
        if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayName)
        if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.peerId)
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields last to first.
    override fun encode(writer: ReverseProtoWriter, value: StageRequest) {
        // Written first so that, in the back-to-front output, unknown bytes follow field 3 just as
        // in the forward encoder.
        writer.writeBytes(value.unknownFields)
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.peerId)
        if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
        if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayName)
    }

    override fun encodedSize(value: StageRequest): Int {
        // Example: displayName "abc" alone gives 0 + 1 tag byte + 1 length byte + 3 = 5.
        var size = value.unknownFields.size
        if (value.displayName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.displayName)
        if (value.userId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.userId)
        if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.peerId)
        return size
    }

    /**
     * Returns the request unchanged, unknown bytes included.
     */
    override fun redact(value: StageRequest): StageRequest = value
}
