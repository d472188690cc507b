/*
 * Converts LiveStreamingEvent to and from protobuf wire bytes under Wire's ProtoAdapter contract.
 * decode reads tag-value pairs until the message ends, falls back to empty strings and a null flag
 * for missing fields, and keeps unrecognized fields as raw bytes. Both encode overloads and
 * encodedSize use the same skip rules, writing a string only when non-empty and the flag only when
 * non-null, and encodedSize must match the encoders byte for byte. Field numbers 1 to 10 must
 * agree across all four methods.
 */
package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class LiveStreamingEventAdapter(
    fieldEncoding: FieldEncoding,
    type: KClass<*>?,
    syntax: Syntax,
    identity: LiveStreamingEvent?,
) : ProtoAdapter<LiveStreamingEvent>(
    fieldEncoding,
    type,
    null,
    syntax,
    identity,
) {

    override fun decode(reader: ProtoReader): LiveStreamingEvent {
        // The token from beginMessage must be handed back to endMessageAndGetUnknownFields to
        // close this message's scope and collect what readUnknownField buffered.
        val token = reader.beginMessage()
        var livestreamId: String = ""
        var errMessage: String = ""
        var name: String = ""
        var meetingId: String = ""
        var playbackUrl: String = ""
        var orgId: String = ""
        var roomName: String = ""
        var roomUuid: String = ""
        var status: String = ""
        var manualIngest: Boolean? = null
        // nextTag returns -1 at the end of this message; if a tag repeats, the later value
        // overwrites the earlier one.
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> break
                1 -> livestreamId = ProtoAdapter.STRING.decode(reader)
                2 -> errMessage = ProtoAdapter.STRING.decode(reader)
                3 -> name = ProtoAdapter.STRING.decode(reader)
                4 -> meetingId = ProtoAdapter.STRING.decode(reader)
                5 -> playbackUrl = ProtoAdapter.STRING.decode(reader)
                6 -> orgId = ProtoAdapter.STRING.decode(reader)
                7 -> roomName = ProtoAdapter.STRING.decode(reader)
                8 -> roomUuid = ProtoAdapter.STRING.decode(reader)
                9 -> status = ProtoAdapter.STRING.decode(reader)
                // Field 10 stays null unless present, so absent and explicitly false remain
                // distinct after decoding.
                10 -> manualIngest = ProtoAdapter.BOOL.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return LiveStreamingEvent(
            livestreamId = livestreamId,
            errMessage = errMessage,
            name = name,
            meetingId = meetingId,
            playbackUrl = playbackUrl,
            orgId = orgId,
            roomName = roomName,
            roomUuid = roomUuid,
            status = status,
            manualIngest = manualIngest,
            unknownFields = unknownFields,
        )
    }

    override fun encode(writer: ProtoWriter, value: LiveStreamingEvent) {
        // A string equal to the proto3 default of empty is not written, and decode turns its
        // absence back into empty, so round trips keep the value. For example livestreamId "abc"
        // costs 5 bytes: tag byte 10, length byte 3 and three characters.
        if (value.livestreamId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.livestreamId)
        if (value.errMessage != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.errMessage)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
        if (value.meetingId != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meetingId)
        if (value.playbackUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.playbackUrl)
        if (value.orgId != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.orgId)
        if (value.roomName != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.roomName)
        if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.roomUuid)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.status)
        // No empty check is needed: encodeWithTag writes nothing for a null value, whereas false
        // is still written as tag byte 80 plus a 0 byte.
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.manualIngest)
        // Unknown fields go after the known ones, re-emitting what decode preserved.
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields last to first.
    override fun encode(writer: ReverseProtoWriter, value: LiveStreamingEvent) {
        // Written first here so the unknown bytes land at the end of the output, matching the
        // forward encoder's byte order.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.manualIngest)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.status)
        if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.roomUuid)
        if (value.roomName != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.roomName)
        if (value.orgId != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.orgId)
        if (value.playbackUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.playbackUrl)
        if (value.meetingId != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meetingId)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
        if (value.errMessage != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.errMessage)
        if (value.livestreamId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.livestreamId)
    }

    override fun encodedSize(value: LiveStreamingEvent): Int {
        // Starts from the raw unknown-field length, then adds each field only under the same
        // condition encode uses. For a message holding just livestreamId "abc" and manualIngest
        // true, this gives 0 + 5 + 2 = 7.
        var size = value.unknownFields.size
        if (value.livestreamId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.livestreamId)
        if (value.errMessage != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.errMessage)
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.name)
        if (value.meetingId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.meetingId)
        if (value.playbackUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.playbackUrl)
        if (value.orgId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.orgId)
        if (value.roomName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.roomName)
        if (value.roomUuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.roomUuid)
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.status)
        // encodedSizeWithTag yields 0 for a null flag, mirroring encode.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.manualIngest)
        return size
    }

    /**
     * Returns the message unchanged, so every field, unknown bytes included, survives redaction.
     */
    override fun redact(value: LiveStreamingEvent): LiveStreamingEvent = value
}
