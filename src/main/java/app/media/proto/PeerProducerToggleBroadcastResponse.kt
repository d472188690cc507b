/*
 * Holds a message with a required participant id, an optional ProducerState and an optional
 * initiator participant id, plus any unrecognised bytes kept as unknownFields. The companion
 * ADAPTER is handed to the Message base class at construction, and all encoding and decoding goes
 * through it. equals, hashCode and toString are written by hand over the same three fields and
 * unknownFields. Instances are immutable and have no builder, so a changed copy must be made
 * through the constructor.
 */
package app.media.proto

import app.camera.StringConcat
import app.transport.ProducerState
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

public class PeerProducerToggleBroadcastResponse(public @JvmField val participantId: String, public @JvmField val producerState: ProducerState?, public @JvmField val initiatorParticipantId: String?, unknownFields: ByteString) : Message<PeerProducerToggleBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
    public override fun equals(other: Any?) = when {
        other === this -> true
        other !is PeerProducerToggleBroadcastResponse -> false
        // unknownFields are compared before the named fields, so two messages with equal fields
        // still differ when one carries extra unrecognised bytes.
        unknownFields != other.unknownFields -> false
        participantId != other.participantId -> false
        producerState != other.producerState -> false
        initiatorParticipantId != other.initiatorParticipantId -> false
        else -> true
    }

    public override fun hashCode(): Int {
        // super.hashCode caches the result, and 0 means not yet computed, so a message whose hash
        // really works out to 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + participantId.hashCode()
            // A null optional field adds 0 before the next multiply by 37, so its position in the
            // hash is still kept.
            result = result * 37 + (producerState?.hashCode() ?: 0)
            result = result * 37 + (initiatorParticipantId?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    public override fun toString() = mutableListOf<String>().apply {
        // participantId is always listed, even when empty, while the two optional fields below
        // appear only when non-null.
        StringConcat.addLabeled(participantId, "participant_id=", this)
        if (producerState != null) add("producer_state=$producerState")
        if (initiatorParticipantId != null) StringConcat.addLabeled(initiatorParticipantId, "initiator_participant_id=", this)
    }.joinToString(prefix = "PeerProducerToggleBroadcastResponse{", separator = ", ", postfix = "}")

    public companion object {
        @JvmField
        public val ADAPTER: PeerProducerToggleBroadcastResponseAdapter = PeerProducerToggleBroadcastResponseAdapter(FieldEncoding.LENGTH_DELIMITED, PeerProducerToggleBroadcastResponse::class, Syntax.PROTO_3, null)
    }

    /**
     * Any call fails with AssertionError, so callers must build a new instance through the
     * constructor instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
