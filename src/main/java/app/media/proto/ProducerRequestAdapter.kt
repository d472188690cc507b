/*
 * Converts ProducerCreateRequest to and from protobuf bytes across eight tags: kind (1), paused
 * (2), screen_share (3), description (4), msid (5), app_data (6), mime_type (7) and
 * producing_transport_id (8). Tags 1 to 5 are left off the wire when they hold their proto3
 * default (empty string, false or null) and decode restores those same defaults, while tags 6 to 8
 * are passed to the string adapter every time. encodedSize, both encode methods and decode must
 * agree on tags and skip rules, and unrecognised tags round-trip through unknownFields.
 */
package app.media.proto

import app.transport.SessionDescription2
import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProducerRequestAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, identity: ProducerCreateRequest?) : ProtoAdapter<ProducerCreateRequest>(fieldEncoding, type, syntax, identity) {
    /**
     * Sums unknownFields.size and the tagged size of each field encode writes; kind "audio",
     * paused true and screen_share false with every other field at its default give 7 for kind
     * (tag byte, length byte, 5 payload bytes) plus 2 for paused, since a false screen_share adds
     * 0. Fields 6 to 8 are always counted by encodedSizeWithTag.
     */
    public override fun encodedSize(value: ProducerCreateRequest) = (value.unknownFields.size + (if (value.kind != "") ProtoAdapter.STRING.encodedSizeWithTag(1, value.kind) else 0) + (if (value.paused != false) ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused) else 0) + (if (value.screen_share != false) ProtoAdapter.BOOL.encodedSizeWithTag(3, value.screen_share) else 0) + (if (value.description != null) SessionDescription2.Companion.ADAPTER.encodedSizeWithTag(4, value.description) else 0) + (if (value.msid != "") ProtoAdapter.STRING.encodedSizeWithTag(5, value.msid) else 0) + ProtoAdapter.STRING.encodedSizeWithTag(6, value.app_data) + ProtoAdapter.STRING.encodedSizeWithTag(7, value.mime_type) + ProtoAdapter.STRING.encodedSizeWithTag(8, value.producing_transport_id))
    public override fun encode(writer: ProtoWriter, value: ProducerCreateRequest) = with(writer) {
        if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.kind)
        // A false flag is the proto3 default and is skipped, so only true values cost bytes;
        // decode reads a missing tag as false.
        if (value.paused != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screen_share)
        // The description is nested through SessionDescription2's adapter and is written only when
        // present.
        if (value.description != null) SessionDescription2.Companion.ADAPTER.encodeWithTag(writer, 4, value.description)
        if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msid)
        // The last three fields have no skip check, so their null or empty handling rests on
        // encodeWithTag.
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.app_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mime_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.producing_transport_id)
        // Unknown bytes come last, after tag 8.
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields in descending tag order.
    public override fun encode(writer: ReverseProtoWriter, value: ProducerCreateRequest) = with(writer) {
        // This writer builds output back to front, so starting with unknownFields and ending with
        // tag 1 leaves tags 1 to 8 followed by unknown bytes, matching the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.producing_transport_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mime_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.app_data)
        if (value.msid != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msid)
        if (value.description != null) SessionDescription2.Companion.ADAPTER.encodeWithTag(writer, 4, value.description)
        if (value.screen_share != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screen_share)
        if (value.paused != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.kind != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.kind)
    }

    public override fun decode(reader: ProtoReader): ProducerCreateRequest {
        // Fields 4 and 6 to 8 default to null when their tag is absent.
        var __appData: String? = null
        var __mimeType: String? = null
        var __producingTransportId: String? = null
        var __description: SessionDescription2? = null
        // These four defaults match the values encode skips, so a default kind, paused,
        // screen_share or msid survives a round trip unchanged.
        var __kind: String = ""
        var __paused: Boolean = false
        var __screenShare: Boolean = false
        var __msid: String = ""
        // forEachTag reads every tag and returns the bytes of those handed to readUnknownField,
        // which are kept as unknownFields.
        val __unknownFields = reader.forEachTag {
            when (it) {
                1 -> __kind = ProtoAdapter.STRING.decode(reader)
                // If a tag appears twice, the later value replaces the earlier one.
                2 -> __paused = ProtoAdapter.BOOL.decode(reader)
                3 -> __screenShare = ProtoAdapter.BOOL.decode(reader)
                4 -> __description = SessionDescription2.Companion.ADAPTER.decode(reader)
                5 -> __msid = ProtoAdapter.STRING.decode(reader)
                6 -> __appData = ProtoAdapter.STRING.decode(reader)
                7 -> __mimeType = ProtoAdapter.STRING.decode(reader)
                8 -> __producingTransportId = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(it)
            }
        }
        // Values go in tag order 1 to 8, then unknownFields, which must match the
        // ProducerCreateRequest constructor, not the order the variables were declared in.
        return ProducerCreateRequest(
            __kind,
            __paused,
            __screenShare,
            __description,
            __msid,
            __appData,
            __mimeType,
            __producingTransportId,
            __unknownFields,
        )
    }

    /**
     * Returns the request as given, without clearing any field.
     */
    override fun redact(value: ProducerCreateRequest): ProducerCreateRequest = value
}
