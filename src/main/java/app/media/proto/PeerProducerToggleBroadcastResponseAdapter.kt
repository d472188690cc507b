/*
 * Converts PeerProducerToggleBroadcastResponse to and from protobuf bytes: participant id as tag
 * 1, producer state as tag 2 through ProducerState's own adapter, and initiator id as tag 3.
 * encodedSize, both encode methods and decode must agree on the same tags and skip conditions, so
 * a field change has to be made in all four. Unrecognised tags are kept in unknownFields on decode
 * and written back after the known fields, so they survive a round trip.
 */
package app.media.proto

import app.transport.ProducerState
import com.squareup.wire.FieldEncoding
import V6.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class PeerProducerToggleBroadcastResponseAdapter(fieldEncoding: FieldEncoding, type: KClass<*>, syntax: Syntax, identity: PeerProducerToggleBroadcastResponse?) : ProtoAdapter<PeerProducerToggleBroadcastResponse>(fieldEncoding, type, syntax, identity) {
    /**
     * Sums the tagged size of each field that encode writes plus the raw unknownFields bytes; an
     * empty participantId adds 0, while a three-character id adds one tag byte, one length byte
     * and 3 payload bytes, 5 in all. initiatorParticipantId is passed even when null, leaving that
     * case to encodedSizeWithTag.
     */
    public override fun encodedSize(value: PeerProducerToggleBroadcastResponse) = (value.unknownFields.size + (if (value.participantId != "") ProtoAdapter.STRING.encodedSizeWithTag(1, value.participantId) else 0) + (if (value.producerState != null) ProducerState.Companion.ADAPTER.encodedSizeWithTag(2, value.producerState) else 0) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.initiatorParticipantId))
    public override fun encode(writer: ProtoWriter, value: PeerProducerToggleBroadcastResponse) = with(writer) {
        // An empty participantId is the proto3 default and is left off the wire; decode gives it
        // back as the empty string.
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
        if (value.producerState != null) ProducerState.Companion.ADAPTER.encodeWithTag(writer, 2, value.producerState)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.initiatorParticipantId)
        // Unknown bytes go after all known fields, matching the order that encodedSize counts.
        writer.writeBytes(value.unknownFields)
    }

    // The reverse writer takes the fields in descending tag order.
    public override fun encode(writer: ReverseProtoWriter, value: PeerProducerToggleBroadcastResponse) = with(writer) {
        // This writer fills its buffer from the end, so writing unknownFields first and tag 1 last
        // gives the same byte order as the forward encode: tags 1, 2, 3, then unknown bytes.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.initiatorParticipantId)
        if (value.producerState != null) ProducerState.Companion.ADAPTER.encodeWithTag(writer, 2, value.producerState)
        if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
    }

    public override fun decode(reader: ProtoReader): PeerProducerToggleBroadcastResponse {
        var __initiatorParticipantId: String? = null
        var __producerState: ProducerState? = null
        // Only participantId starts non-null: a missing tag 1 decodes to the empty string, while
        // missing tags 2 and 3 stay null.
        var __participantId: String = ""
        // forEachTag visits every tag in the message and returns the bytes of the tags passed to
        // readUnknownField, which become unknownFields.
        val __unknownFields = reader.forEachTag {
            when (it) {
                // If a tag repeats, the later value overwrites the earlier one.
                1 -> __participantId = ProtoAdapter.STRING.decode(reader)
                2 -> __producerState = ProducerState.Companion.ADAPTER.decode(reader)
                3 -> __initiatorParticipantId = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(it)
            }
        }
        return PeerProducerToggleBroadcastResponse(
            __participantId,
            __producerState,
            __initiatorParticipantId,
            __unknownFields,
        )
    }

    /**
     * Returns the same message; no field is cleared when redacting.
     */
    override fun redact(value: PeerProducerToggleBroadcastResponse): PeerProducerToggleBroadcastResponse = value
}
