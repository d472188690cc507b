/*
 * Holds three separate string lists, onStagePeers, approvedStagePeers and requestedStagePeers,
 * plus bytes of unrecognized fields kept from decoding. GetRoomStageStateResponseAdapter fills the
 * lists from fields 1, 2 and 3 and writes them back. Instances are immutable and made only through
 * the constructor, since newBuilder throws. The constructor takes ArrayList parameters, so a
 * caller holding another List type must convert it first.
 */
package app.room

import app.camera.StringConcat
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import buffer.ByteString

class GetRoomStageStateResponse(
    onStagePeers: ArrayList<String>,
    approvedStagePeers: ArrayList<String>,
    requestedStagePeers: ArrayList<String>,
    unknownFields: ByteString,
) : Message<GetRoomStageStateResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * Each list is stored through immutableCopyOf under its proto field name, not as the ArrayList
     * passed in, which from the decoder is its own working list.
     */
    @JvmField
    val onStagePeers: List<String> = immutableCopyOf("on_stage_peers", onStagePeers)
    @JvmField
    val approvedStagePeers: List<String> = immutableCopyOf("approved_stage_peers", approvedStagePeers)
    @JvmField
    val requestedStagePeers: List<String> = immutableCopyOf("requested_stage_peers", requestedStagePeers)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GetRoomStageStateResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (onStagePeers != other.onStagePeers) return false
        if (approvedStagePeers != other.approvedStagePeers) return false
        if (requestedStagePeers != other.requestedStagePeers) return false
        return true
    }

    /**
     * The value is cached in the base class field, where 0 means not computed. unknownFields is
     * folded with the three lists in declaration order using multiplier 37, so two responses with
     * the same peers placed in different lists hash differently.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + onStagePeers.hashCode()
            result = result * 37 + approvedStagePeers.hashCode()
            result = result * 37 + requestedStagePeers.hashCode()
            super.hashCode = result
        }
        return result
    }

    /**
     * Each list prints only when it is non-empty, so a response with all three lists empty prints
     * as GetRoomStageStateResponse{}.
     */
    override fun toString(): String {
        val arrayList = ArrayList<String>()
        if (onStagePeers.isNotEmpty()) StringConcat.addPrefixed("on_stage_peers=", sanitize(onStagePeers), arrayList)

        if (approvedStagePeers.isNotEmpty()) StringConcat.addPrefixed(
            "approved_stage_peers=",
            sanitize(approvedStagePeers),
            arrayList
        )

        if (requestedStagePeers.isNotEmpty()) StringConcat.addPrefixed(
            "requested_stage_peers=",
            sanitize(requestedStagePeers),
            arrayList
        )

        return arrayList.joinToString(
            separator = ", ",
            prefix = "GetRoomStageStateResponse{",
            postfix = "}"
        )
    }

    /**
     * This is the single adapter passed to the Message base by every instance, built with
     * length-delimited encoding, proto3 syntax and no read identity.
     */
    companion object {
        @JvmField
        val ADAPTER: GetRoomStageStateResponseAdapter =
            GetRoomStageStateResponseAdapter(
                FieldEncoding.LENGTH_DELIMITED,
                GetRoomStageStateResponse::class,
                Syntax.PROTO_3,
                null
            )
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
