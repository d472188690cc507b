/*
 * Describes one room participant: a peer id, a display name, producer states, and an optional user
 * id and capabilities. equals and hashCode compare and mix a() with all five fields in the same
 * order, toString skips the empty and null parts, and the companion ADAPTER, passed to k_2 by the
 * constructor, does the encoding.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import app.camera.StringConcat
import app.transport.PeerRtpCapabilities
import app.transport.ProducerState
import buffer.j_2

class RoomParticipants(
    @JvmField
    val peerId: String,
    producerStates: ArrayList<ProducerState>,
    @JvmField val displayName: String,
    @JvmField val userId: String?,
    @JvmField val capabilities: PeerRtpCapabilities?,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    /**
     * Exposed as a List, built through g6_2.a with the name producer_states from the ArrayList the
     * constructor takes.
     */
    @JvmField
    val producerStates: List<ProducerState> = g6_2.a("producer_states", producerStates)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RoomParticipants) return false
        if (a() != other.a()) return false
        if (peerId != other.peerId) return false
        if (producerStates != other.producerStates) return false
        if (displayName != other.displayName) return false
        if (userId != other.userId) return false
        if (capabilities != other.capabilities) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is computed only while Z is zero. A null userId or capabilities adds 0 at its
        // step, so a running result of 5 becomes 5*37+0 = 185.
        var result: Int = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + peerId.hashCode()
            result = result * 37 + producerStates.hashCode()
            result = result * 37 + displayName.hashCode()
            result = result * 37 + (userId?.hashCode() ?: 0)
            result = result * 37 + (capabilities?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        StringConcat.appendField(peerId, "peer_id=", arrayList)
        // An empty producer list is omitted, but the peer id and display name are always passed to
        // appendField, even when empty.
        if (producerStates.isNotEmpty()) {
            arrayList.add("producer_states=$producerStates")
        }
        StringConcat.appendField(displayName, "display_name=", arrayList)
        userId?.let { StringConcat.appendField(it, "user_id=", arrayList) }
        capabilities?.let { arrayList.add("capabilities=$it") }
        return arrayList.joinToString(prefix = "RoomParticipants{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: RoomParticipantsAdapter = RoomParticipantsAdapter(
            g_2.LENGTH_DELIMITED,
            RoomParticipants::class,
            r_2.PROTO_3,
            null,
        )
    }
}
