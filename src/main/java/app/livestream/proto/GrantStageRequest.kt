/*
 * Holds the stage requests a host grants as an immutable proto3 message, with no default for its
 * list. Only the companion's ADAPTER reads or writes it, and equals, hashCode and toString look
 * only at the list and the unknown bytes kept from decoding.
 */
package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import buffer.ByteString

/**
 * The stage requests a host grants, sent with GRANT_STAGE_REQUEST.
 */
class GrantStageRequest(
    peers: List<StageRequest>,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<GrantStageRequest, Nothing>(
    ADAPTER,
    unknownFields,
) {
    /**
     * The list is copied into a read-only list, so the caller's list may change afterwards without
     * effect; any null element makes the constructor throw IllegalArgumentException.
     */
    val peers: List<StageRequest> = immutableCopyOf("peers", peers)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GrantStageRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (peers != other.peers) return false
        return true
    }

    // The hash is computed once and cached in the message.
    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero means not yet computed, so a hash that really is zero is recomputed on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + peers.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        // Nothing is printed for an empty list, which gives GrantStageRequest{}.
        if (peers.isNotEmpty()) result += """peers=$peers"""
        return result.joinToString(prefix = "GrantStageRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: GrantStageRequestAdapter = GrantStageRequestAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            GrantStageRequest::class,
            Syntax.PROTO_3,
            null,
        )
    }

    /**
     * Build instances with the constructor; newBuilder always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
