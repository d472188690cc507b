/*
 * Lists the peer ids to take off the stage as an immutable proto3 message of plain strings.
 * ADAPTER reads and writes it. Equality, hashing and printing use only the ids and any unknown
 * fields kept from decoding, and toString passes the ids through sanitize before printing.
 */
package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import buffer.ByteString

/**
 * The peers to take off the stage, sent with LEAVE_STAGE: the own id to leave, other ids to kick.
 */
class LeaveStageRequest(
    ids: List<String>,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<LeaveStageRequest, Nothing>(
    ADAPTER,
    unknownFields,
) {
    /**
     * The ids are copied into a read-only list, so changes to the caller's list are not seen; a
     * null id is rejected with IllegalArgumentException.
     */
    val ids: List<String> = immutableCopyOf("ids", ids)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is LeaveStageRequest) return false
        if (unknownFields != other.unknownFields) return false
        // List equality depends on order: ids [a, b] and [b, a] give unequal requests.
        if (ids != other.ids) return false
        return true
    }

    // The hash is computed once and cached in the message.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + ids.hashCode()
            // A computed hash of zero leaves the cache looking unset, so it is recomputed on the
            // next call.
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        // Wire's sanitize escapes commas and brackets that appear inside an id, so the printed
        // list can still be told apart entry by entry.
        if (ids.isNotEmpty()) result += """ids=${sanitize(ids)}"""
        return result.joinToString(prefix = "LeaveStageRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: LeaveStageRequestAdapter = LeaveStageRequestAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            LeaveStageRequest::class,
            Syntax.PROTO_3,
            null,
        )
    }

    /**
     * No builder exists, and calling newBuilder throws AssertionError, so create requests with the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
