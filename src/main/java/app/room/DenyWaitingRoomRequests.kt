/*
 * Carries a list of user ids as an immutable proto3 message, plus bytes of unrecognized fields
 * kept from decoding. DenyWaitingRoomRequestsAdapter converts it to and from wire bytes, and
 * instances are made only through the constructor because newBuilder throws. equals and hashCode
 * compare the ids in order together with unknownFields. toString lists the ids only when there are
 * some, so an empty message prints as DenyWaitingRoomRequests{}.
 */
package app.room

import app.camera.StringConcat
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import buffer.ByteString

class DenyWaitingRoomRequests(
    userIds: List<String>,
    unknownFields: ByteString,
) : Message<DenyWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {

    /**
     * The list is stored through immutableCopyOf under the proto field name user_ids, not as the
     * list passed in, which from the adapter is its own mutable list.
     */
    @JvmField
    val userIds: List<String> = immutableCopyOf("user_ids", userIds)


    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DenyWaitingRoomRequests) return false
        if (unknownFields != other.unknownFields) return false
        if (userIds != other.userIds) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + userIds.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        if (userIds.isNotEmpty()) StringConcat.addPrefixed("user_ids=", sanitize(userIds), arrayList)

        return arrayList.joinToString(
            separator = ", ",
            prefix = "DenyWaitingRoomRequests{",
            postfix = "}"
        )
    }

    companion object {
        @JvmField
        val ADAPTER: DenyWaitingRoomRequestsAdapter =
            DenyWaitingRoomRequestsAdapter(
                FieldEncoding.LENGTH_DELIMITED,
                DenyWaitingRoomRequests::class,
                Syntax.PROTO_3,
                null
            )
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
