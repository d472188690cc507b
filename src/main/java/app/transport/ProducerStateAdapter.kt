package app.transport

import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

/**
 * Reads and writes ProducerState. Field numbers: 1 producer_id, 2 producing_peer_id,
 * 3 producing_transport_id, 4 kind, 5 paused, 6 screen_share, 7 mime_type.
 */
class ProducerStateAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>,
    syntax: Syntax,
    identity: ProducerState?,
) : ProtoAdapter<ProducerState>(fieldEncoding, type, syntax, identity) {
    /**
     * Absent fields keep their defaults: "" for the two ids, false for the flags and null for the
     * rest. A kind number this build does not know is kept among the unknown fields.
     */
    override fun decode(reader: ProtoReader): ProducerState {
        var producerId = ""
        var producingPeerId = ""
        var producingTransportId: String? = null
        var kind: MediaType? = null
        var paused = false
        var screenShare = false
        var mimeType: String? = null
        val token = reader.beginMessage()
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> producerId = ProtoAdapter.STRING.decode(reader)
                2 -> producingPeerId = ProtoAdapter.STRING.decode(reader)
                3 -> producingTransportId = ProtoAdapter.STRING.decode(reader)
                4 -> try {
                    kind = MediaType.ADAPTER.decode(reader)
                } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
                    reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                5 -> paused = ProtoAdapter.BOOL.decode(reader)
                6 -> screenShare = ProtoAdapter.BOOL.decode(reader)
                7 -> mimeType = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return ProducerState(
            producerId = producerId,
            producingPeerId = producingPeerId,
            producingTransportId = producingTransportId,
            kind = kind,
            paused = paused,
            screenShare = screenShare,
            mimeType = mimeType,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
    }

    /**
     * The two ids and the two flags are skipped at their defaults; the nullable fields are written
     * whenever they are non-null.
     */
    override fun encode(writer: ProtoWriter, value: ProducerState) {
        if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
        if (value.producingPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producingPeerId)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producingTransportId)
        MediaType.ADAPTER.encodeWithTag(writer, 4, value.kind)
        if (value.paused) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.paused)
        if (value.screenShare) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.screenShare)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mimeType)
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields from tag 7 down to tag 1, after the unknown fields.
    override fun encode(writer: ReverseProtoWriter, value: ProducerState) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mimeType)
        if (value.screenShare) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.screenShare)
        if (value.paused) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.paused)
        MediaType.ADAPTER.encodeWithTag(writer, 4, value.kind)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producingTransportId)
        if (value.producingPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producingPeerId)
        if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
    }

    /**
     * Must use the same skip conditions as encode, or the size disagrees with the bytes written.
     */
    override fun encodedSize(value: ProducerState): Int {
        var size = value.unknownFields.size
        if (value.producerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producerId)
        if (value.producingPeerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.producingPeerId)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.producingTransportId)
        size += MediaType.ADAPTER.encodedSizeWithTag(4, value.kind)
        if (value.paused) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.paused)
        if (value.screenShare) size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.screenShare)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.mimeType)
        return size
    }

    override fun redact(value: ProducerState): ProducerState = value
}
