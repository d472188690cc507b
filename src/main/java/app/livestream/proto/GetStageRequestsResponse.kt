/*
 * Carries the pending stage requests as an immutable proto3 message. It is the one shown stage
 * message whose list may be omitted and then defaults to empty. Its ADAPTER encodes and decodes
 * it, and equality, hash and printing cover only the list and the unknown fields.
 */
package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import buffer.ByteString

/**
 * The pending stage requests, the reply to and event of GET_STAGE_REQUESTS.
 */
class GetStageRequestsResponse(
    requests: List<StageRequest> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStageRequestsResponse, Nothing>(
    ADAPTER,
    unknownFields,
) {
    /**
     * The list is copied into a read-only one, so later edits to the caller's list are not seen,
     * and a null element is rejected with IllegalArgumentException.
     */
    val requests: List<StageRequest> = immutableCopyOf("requests", requests)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GetStageRequestsResponse) return false
        // Two responses are equal only when their unknown bytes match and their requests match
        // element by element, in the same order.
        if (unknownFields != other.unknownFields) return false
        if (requests != other.requests) return false
        return true
    }

    // The hash is computed once and cached in the message.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + requests.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        // An empty list is left out, so a response with no requests prints as
        // GetStageRequestsResponse{}.
        if (requests.isNotEmpty()) result += """requests=$requests"""
        return result.joinToString(prefix = "GetStageRequestsResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: GetStageRequestsResponseAdapter = GetStageRequestsResponseAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            GetStageRequestsResponse::class,
            Syntax.PROTO_3,
            null,
        )
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
