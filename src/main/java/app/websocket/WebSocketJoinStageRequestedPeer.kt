/*
 * Describes a peer in a join request with a required id, an optional userId and name, and a
 * request type that defaults to REQUEST_TO_PRESENT. Equality, hashing and text form cover all four
 * fields, and its JSON form is handled by WebSocketJoinStageRequestedPeerSerializer.
 */
package app.websocket

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import inbound.RequestToJoinType

@Serializable(with = WebSocketJoinStageRequestedPeerSerializer::class)
class WebSocketJoinStageRequestedPeer(
    val id: String,
    val userId: String? = null,
    val requestToJoinType: RequestToJoinType = RequestToJoinType.REQUEST_TO_PRESENT,
    val name: String? = null,
) {
    companion object {
        /**
         * Indexed by element; only requestToJoinType, at index 2, needs a serializer that is not
         * built in.
         */
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<Lazy<KSerializer<Any>>?> =
            arrayOf(
                null,
                null,
                lazy(LazyThreadSafetyMode.PUBLICATION) { RequestToJoinType.serializer() as KSerializer<Any> },
                null,
            )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is WebSocketJoinStageRequestedPeer) {
            return false
        }

        if (this.id != other.id) {
            return false
        }

        if (this.userId != other.userId) {
            return false
        }

        if (this.requestToJoinType != other.requestToJoinType) {
            return false
        }
        return this.name == other.name
    }

    /**
     * Combines the four fields with multiplier 31, counting null strings as 0, consistent with
     * equals.
     */
    override fun hashCode(): Int =
        ((id.hashCode() * 31 + (userId?.hashCode() ?: 0)) * 31 + requestToJoinType.hashCode()) * 31 + (name?.hashCode() ?: 0)

    override fun toString(): String =
        "WebSocketJoinStageRequestedPeer(id=$id, userId=$userId, requestToJoinType=$requestToJoinType, name=$name)"
}
