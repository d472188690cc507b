/*
 * Encodes and decodes ProducerPayload with protobuf field numbers 1 to 6: kind, paused, screen
 * share, msid, app data and MIME type. Under proto3 rules, the four required fields are left off
 * the wire when they hold their defaults, an empty string or false. Decode restores those same
 * defaults when a tag is missing, so a round trip gives back an equal value. The two optional
 * strings are written only when non-null. The forward encoder, the reverse encoder and encodedSize
 * must apply identical skip rules, or the computed size would disagree with the bytes written.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProducerPayloadAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ProducerPayload?) : ProtoAdapter<ProducerPayload>(fieldEncoding, type, syntax, identity) {
    override fun decode(reader: ProtoReader): ProducerPayload {
        var kind = ""
        var paused = false
        var screenShare = false
        var msid = ""
        var appData: String? = null
        var mimeType: String? = null
        val unknownFields = reader.beginMessage()
        while (true) {
            // Tags outside 1 to 6 are kept as raw unknown bytes rather than dropped, and a
            // repeated tag keeps its last value.
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> kind = ProtoAdapter.STRING.decode(reader)
                2 -> paused = ProtoAdapter.BOOL.decode(reader)
                3 -> screenShare = ProtoAdapter.BOOL.decode(reader)
                4 -> msid = ProtoAdapter.STRING.decode(reader)
                5 -> appData = ProtoAdapter.STRING.decode(reader)
                6 -> mimeType = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return ProducerPayload(
            kind = kind,
            paused = paused,
            screenShare = screenShare,
            msid = msid,
            appData = appData,
            mimeType = mimeType,
            unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
    }

    override fun encode(writer: ProtoWriter, value: ProducerPayload) {
        val payload = value

        // This default check must match the same check in encodedSize, which sizes a
        // length-prefixed message before it is written.
        if (payload.kind != "") {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, payload.kind)
        }

        if (payload.paused != false) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, payload.paused)
        }

        if (payload.screenShare != false) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 3, payload.screenShare)
        }

        if (payload.msid != "") {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, payload.msid)
        }

        // A null appData or mimeType writes nothing, so these two need no guard of their own.
        ProtoAdapter.STRING.encodeWithTag(writer, 5, payload.appData)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, payload.mimeType)
        writer.writeBytes(payload.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: ProducerPayload) {
        val payload = value

        // This mirrors the forward encoder, writing the unknown bytes and then tags 6 down to 1,
        // because the reverse writer prepends each write.
        writer.writeBytes(payload.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, payload.mimeType)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, payload.appData)

        if (payload.msid != "") {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, payload.msid)
        }

        if (payload.screenShare != false) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 3, payload.screenShare)
        }

        if (payload.paused != false) {
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, payload.paused)
        }

        if (payload.kind != "") {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, payload.kind)
        }
    }

    override fun encodedSize(value: ProducerPayload): Int {
        val payload = value

        // For example, paused=true alone adds one tag byte and one value byte, giving two bytes
        // plus the unknown bytes.
        var size = payload.unknownFields.size
        if (payload.kind != "") {
            size += ProtoAdapter.STRING.encodedSizeWithTag(1, payload.kind)
        }

        if (payload.paused != false) {
            size += ProtoAdapter.BOOL.encodedSizeWithTag(2, payload.paused)
        }

        if (payload.screenShare != false) {
            size += ProtoAdapter.BOOL.encodedSizeWithTag(3, payload.screenShare)
        }

        if (payload.msid != "") {
            size += ProtoAdapter.STRING.encodedSizeWithTag(4, payload.msid)
        }

        size += ProtoAdapter.STRING.encodedSizeWithTag(5, payload.appData)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, payload.mimeType)
        return size
    }

    /**
     * Returns the same value, since no field is marked for redaction.
     */
    override fun redact(value: ProducerPayload): ProducerPayload = value
}
