/*
 * Converts ConsumePeerRequest to and from protobuf bytes using six tags: producing peer id (1),
 * paused (2), producer id (3), preferred codec (4), producing transport id (5) and simulcast (6).
 * Only tag 1 is skipped when it holds the proto3 default of an empty string; tags 2 to 6 are
 * always passed to their adapters, nullable or not. encodedSize, both encode methods and decode
 * must stay in step on tags and conditions, and unrecognised tags are kept as unknownFields and
 * written back last.
 */
package app.media.proto

import app.transport.PreferredCodec
import app.transport.Simulcast
import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ProducerOptionsAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, identity: ConsumePeerRequest?) : ProtoAdapter<ConsumePeerRequest>(fieldEncoding, type, syntax, identity) {
    /**
     * Adds unknownFields.size to each field's tagged size; an empty producing_peer_id adds 0, and
     * fields 2 to 6 are counted by their adapters' encodedSizeWithTag whatever their values, so
     * encode must pass the same fields for the length to match.
     */
    public override fun encodedSize(value: ConsumePeerRequest) = (value.unknownFields.size + (if (value.producing_peer_id != "") ProtoAdapter.STRING.encodedSizeWithTag(1, value.producing_peer_id) else 0) + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.producer_id) + PreferredCodec.Companion.ADAPTER.encodedSizeWithTag(4, value.preferred_codec) + ProtoAdapter.STRING.encodedSizeWithTag(5, value.producing_transport_id) + Simulcast.Companion.ADAPTER.encodedSizeWithTag(6, value.simulcast))
    public override fun encode(writer: ProtoWriter, value: ConsumePeerRequest) = with(writer) {
        // Only this field is left out when at its default; the five calls after it hand their
        // values over unconditionally.
        if (value.producing_peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producing_peer_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producer_id)
        // preferred_codec and simulcast go through the adapters of their own types, so their
        // encoded form is decided by PreferredCodec and Simulcast.
        PreferredCodec.Companion.ADAPTER.encodeWithTag(writer, 4, value.preferred_codec)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.producing_transport_id)
        Simulcast.Companion.ADAPTER.encodeWithTag(writer, 6, value.simulcast)
        // Unknown bytes are written after tag 6 so the forward output matches the reverse
        // writer's.
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields in descending tag order.
    public override fun encode(writer: ReverseProtoWriter, value: ConsumePeerRequest) = with(writer) {
        // This writer fills its buffer from the end, so starting with unknownFields and ending
        // with tag 1 gives tags 1 to 6 followed by unknown bytes, the same as the forward encode.
        writer.writeBytes(value.unknownFields)
        Simulcast.Companion.ADAPTER.encodeWithTag(writer, 6, value.simulcast)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.producing_transport_id)
        PreferredCodec.Companion.ADAPTER.encodeWithTag(writer, 4, value.preferred_codec)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producer_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.producing_peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producing_peer_id)
    }

    /**
     * Decode gives a full ConsumePeerRequest even when tags are missing, filling gaps from the
     * defaults below.
     */
    public override fun decode(reader: ProtoReader): ConsumePeerRequest {
        var __simulcast: Simulcast? = null
        var __producingTransportId: String? = null
        var __preferredCodec: PreferredCodec? = null
        var __producerId: String? = null
        // Unlike the other adapters, paused starts as null rather than false, so a message without
        // tag 2 decodes with paused null.
        var __paused: Boolean? = null
        // Only producing_peer_id has a non-null default; a missing tag 1 becomes the empty string,
        // matching encode's skip of the empty string.
        var __producingPeerId: String = ""
        // forEachTag walks every tag and returns the bytes of those passed to readUnknownField as
        // unknownFields.
        val __unknownFields = reader.forEachTag {
            when (it) {
                // A repeated tag overwrites the value read before it.
                1 -> __producingPeerId = ProtoAdapter.STRING.decode(reader)
                2 -> __paused = ProtoAdapter.BOOL.decode(reader)
                3 -> __producerId = ProtoAdapter.STRING.decode(reader)
                4 -> __preferredCodec = PreferredCodec.Companion.ADAPTER.decode(reader)
                5 -> __producingTransportId = ProtoAdapter.STRING.decode(reader)
                6 -> __simulcast = Simulcast.Companion.ADAPTER.decode(reader)
                else -> reader.readUnknownField(it)
            }
        }
        // Arguments are passed in tag order 1 to 6, then unknownFields, which must match the
        // ConsumePeerRequest constructor order.
        return ConsumePeerRequest(
            __producingPeerId,
            __paused,
            __producerId,
            __preferredCodec,
            __producingTransportId,
            __simulcast,
            __unknownFields,
        )
    }

    /**
     * Returns the request unchanged; nothing is cleared when redacting.
     */
    override fun redact(value: ConsumePeerRequest): ConsumePeerRequest = value
}
