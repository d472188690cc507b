/*
 * Holds two lists of peer ids, audioPeers and compulsoryPeers, as an immutable message whose
 * shared companion adapter is a PeerIdListsAdapter. Each list passes through g6_2.a with its proto
 * field name at construction, and equals, hashCode and toString then work from those stored lists
 * and the a() value.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import buffer.j_2

class SelectedPeersResponse(
    audioPeers: ArrayList<String>,
    compulsoryPeers: ArrayList<String>,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val audioPeers: List<String> = g6_2.a("audio_peers", audioPeers)

    @JvmField
    val compulsoryPeers: List<String> = g6_2.a("compulsory_peers", compulsoryPeers)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersResponse) return false
        if (a() != other.a()) return false
        // List equality is order-sensitive, so the same ids in a different order make two
        // responses unequal.
        if (audioPeers != other.audioPeers) return false
        if (compulsoryPeers != other.compulsoryPeers) return false
        return true
    }

    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + audioPeers.hashCode()
            result = result * 37 + compulsoryPeers.hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String =
        buildList {
            // Empty lists are left out, so a response with both lists empty prints as
            // SelectedPeersResponse{}.
            if (audioPeers.isNotEmpty()) add("audio_peers=${g6_2.c(audioPeers)}")
            if (compulsoryPeers.isNotEmpty()) add("compulsory_peers=${g6_2.c(compulsoryPeers)}")
        }.joinToString(prefix = "SelectedPeersResponse{", separator = ", ", postfix = "}")

    companion object {
        @JvmField
        val ADAPTER: PeerIdListsAdapter = PeerIdListsAdapter(
            g_2.LENGTH_DELIMITED,
            SelectedPeersResponse::class,
            r_2.PROTO_3,
            null,
        )
    }
}
