/*
 * Pairs a peer id with an integer priority as an immutable message whose equality, hash and text
 * form cover both plus a(). Its companion ADAPTER is a ConsumerScoreAdapter passed to the k_2
 * base.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

/**
 * One entry of a [SelectedPeersDiffResponse]: a peer id together with its priority.
 */
class SelectedPeersDiffEntry(
    @JvmField val priority: Int,
    @JvmField val peerId: String,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersDiffEntry) return false
        // Fields are compared and hashed with peerId first, even though the constructor takes
        // priority first; the text form follows the same order.
        return a() == other.a() &&
            peerId == other.peerId &&
            priority == other.priority
    }

    override fun hashCode(): Int {
        // The hash is kept in Z after it is first computed; a result of 0 is recomputed on each
        // call.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + peerId.hashCode()
            result = result * 37 + priority.hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        StringConcat.addField(peerId, "peer_id=", result)
        result.add("priority=$priority")
        return result.joinToString(prefix = "SelectedPeersDiffEntry{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ConsumerScoreAdapter =
            ConsumerScoreAdapter(g_2.LENGTH_DELIMITED, SelectedPeersDiffEntry::class, r_2.PROTO_3, null)
    }
}
