/*
 * Models a request to join a room: a nullable peer, a non-null room UUID, optional organization,
 * hive, preset and timestamp values, and a list of capabilities. Instances are built either with
 * every field or, through the two-argument constructor, with just the peer and UUID. equals and
 * hashCode read a() and all seven fields, and toString reads the seven fields, so a field added
 * here must be added to all three and to JoinRoomRequestAdapter.
 */
package app.room

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import buffer.j_2

internal class JoinRoomRequest constructor(

    @JvmField
    val peer: Peer?,
    roomUuid: String,
    @JvmField
    val organizationId: String?,
    @JvmField
    val useHive: Boolean?,
    @JvmField
    val preset: j_2?,
    capabilities: List<Capabilities>,
    @JvmField
    val timestamp: Long?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {

    @JvmField
    val roomUuid: String = roomUuid

    @JvmField
    val capabilities: List<Capabilities> = g6_2.a("capabilities", capabilities)

    /**
     * Builds a request from peer and roomUuid alone. The other fields are null, capabilities is
     * empty and j_2.EMPTY is the last argument.
     */
    internal constructor(peer: Peer?, roomUuid: String) : this(peer, roomUuid, null, null, null, emptyList(), null, j_2.EMPTY)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is JoinRoomRequest) return false
        if (a() != other.a()) return false
        if (peer != other.peer) return false
        if (roomUuid != other.roomUuid) return false
        if (organizationId != other.organizationId) return false
        if (useHive != other.useHive) return false
        if (preset != other.preset) return false
        if (capabilities != other.capabilities) return false
        if (timestamp != other.timestamp) return false
        return true
    }

    override fun hashCode(): Int {
        // Z caches the computed hash; 0 means not computed yet.
        var hash = Z
        if (hash == 0) {
            hash = a().hashCode()
            // Each nullable field adds 0 when null, so with peer null this step yields hash * 37 +
            // 0.
            hash = hash * 37 + (peer?.hashCode() ?: 0)
            hash = hash * 37 + roomUuid.hashCode()
            hash = hash * 37 + (organizationId?.hashCode() ?: 0)
            hash = hash * 37 + (useHive?.hashCode() ?: 0)
            hash = hash * 37 + (preset?.hashCode() ?: 0)
            hash = hash * 37 + capabilities.hashCode()
            hash = hash * 37 + (timestamp?.hashCode() ?: 0)
            Z = hash
        }
        return hash
    }

    override fun toString(): String {
        val lines = mutableListOf<String>()
        if (peer != null) lines.add("peer=${peer}")
        // room_uuid is always listed, even when empty, while null optionals and an empty
        // capabilities list are left out; a request holding only roomUuid "r1" prints
        // JoinRoomRequest{room_uuid=r1}.
        lines.add("room_uuid=$roomUuid")
        if (organizationId != null) lines.add("organization_id=$organizationId")
        if (useHive != null) lines.add("use_hive=${useHive}")
        if (preset != null) lines.add("preset=${preset}")
        if (capabilities.isNotEmpty()) lines.add("capabilities=${capabilities}")
        if (timestamp != null) lines.add("timestamp=${timestamp}")
        return lines.joinToString(", ", "JoinRoomRequest{", "}")
    }

    internal companion object {
        @JvmField
        val ADAPTER: JoinRoomRequestAdapter =
            JoinRoomRequestAdapter(g_2.LENGTH_DELIMITED, JoinRoomRequest::class, r_2.PROTO_3, null)
    }
}
