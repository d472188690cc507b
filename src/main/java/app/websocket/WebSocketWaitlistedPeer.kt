/*
 * A waitlisted peer with a required id and an optional name, compared, hashed and printed by both
 * fields.
 */
package app.websocket

import kotlinx.serialization.Serializable

@Serializable(with = WebSocketWaitlistedPeerSerializer::class)
class WebSocketWaitlistedPeer(
    val id: String,
    val name: String? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is WebSocketWaitlistedPeer) {
            return false
        }

        if (this.id != other.id) {
            return false
        }
        return this.name == other.name
    }

    override fun hashCode(): Int = id.hashCode() * 31 + (name?.hashCode() ?: 0)

    override fun toString(): String = "WebSocketWaitlistedPeer(id=$id, name=$name)"
}
