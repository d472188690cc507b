/*
 * Holds an immutable proto3 message with a display name, user id and peer id plus raw unrecognized
 * bytes, serialized through StageRequestAdapter. Equality and the cached hash both cover the
 * unknown bytes, and newBuilder always throws, so instances come only from the constructor.
 */
package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import buffer.ByteString

/**
 * Empty strings stand for absent fields; none of the three is nullable.
 */
class StageRequest(
    val displayName: String,
    val userId: String,
    val peerId: String,
    unknownFields: ByteString,
) : Message<StageRequest, Nothing>(
    ADAPTER,
    unknownFields,
) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is StageRequest) return false
        // Unknown fields count toward equality, so otherwise identical requests with different
        // unrecognized bytes are unequal.
        if (unknownFields != other.unknownFields) return false
        if (displayName != other.displayName) return false
        if (userId != other.userId) return false
        if (peerId != other.peerId) return false
        return true
    }

    // The hash is computed once and cached in the message.
    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero marks the hash as not yet computed, so a result of exactly 0 is recomputed on each
        // call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + displayName.hashCode()
            result = result * 37 + userId.hashCode()
            result = result * 37 + peerId.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        result += """display_name=${sanitize(displayName)}"""
        result += """user_id=${sanitize(userId)}"""
        result += """peer_id=${sanitize(peerId)}"""
        // Empty fields still appear, e.g. "StageRequest{display_name=, user_id=, peer_id=}" for an
        // empty message; unknown fields are not shown.
        return result.joinToString(prefix = "StageRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: StageRequestAdapter = StageRequestAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            StageRequest::class,
            Syntax.PROTO_3,
            null,
        )
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
