/*
 * Holds one list of WaitingRoomRequest values as a message, with value equality, a cached hash and
 * a text form, while encoding is left to the UserListMessageAdapter kept in ADAPTER.
 */
package app.room

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import buffer.j_2
import java.util.ArrayList

class GetWaitingRoomRequests(requests: List<WaitingRoomRequest>, unknownFields: j_2) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val requests: List<WaitingRoomRequest>

    init {
        // The property keeps what g6_2.a returns for the name "requests" and the given list.
        this.requests = g6_2.a("requests", requests)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GetWaitingRoomRequests) return false
        if (a() != other.a()) return false
        if (requests != other.requests) return false
        return true
    }

    override fun hashCode(): Int {
        // Z caches the computed hash; 0 means not computed yet.
        var hash = Z
        if (hash == 0) {
            hash = a().hashCode()
            hash = hash * 37 + requests.hashCode()
            Z = hash
        }
        return hash
    }

    override fun toString(): String {
        val lines = mutableListOf<String>()
        // An empty list adds nothing, so toString then gives "GetWaitingRoomRequests{}".
        if (requests.isNotEmpty()) lines.add("requests=${requests}")
        return lines.joinToString(", ", "GetWaitingRoomRequests{", "}")
    }

    internal companion object {
        @JvmField
        val ADAPTER: UserListMessageAdapter =
            UserListMessageAdapter(g_2.LENGTH_DELIMITED, GetWaitingRoomRequests::class, r_2.PROTO_3, null)
    }
}
