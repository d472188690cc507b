/*
 * Reads and writes RoomParticipants with the peer id at tag 1, producer states at 2, display name
 * at 3, user id at 4 and capabilities at 5. b loops until tag -1 and builds the object once at the
 * end. e writes the tags in ascending order, f writes them descending after w.d(value.a()), and j
 * totals their sizes. All three skip the peer id and display name when empty, whereas the user id
 * and capabilities are passed on even when null.
 */
package app.media.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import app.transport.PeerRtpCapabilities
import app.transport.ProducerState
import n8.d_2

class RoomParticipantsAdapter(
    g: g_2,
    type: d_2,
    r: r_2,
    identity: Any?,
) : n_2<RoomParticipants>(g, type, r, identity) {

    override fun b(reader: v_2): RoomParticipants {
        var resolvedPeerId = ""
        var resolvedDisplayName = ""
        var resolvedUserId: String? = null
        var resolvedCapabilities: PeerRtpCapabilities? = null
        val resolvedProducerStates = ArrayList<ProducerState>()
        // blockCount comes from reader.g() and is handed back to reader.j after the loop.
        val blockCount = reader.g()
        while (true) {
            val tag: Int = (reader.Y as a_2).g()
            when {
                tag == -1 -> break
                tag == 1 -> resolvedPeerId = p.b(reader)
                // Each tag 2 adds one decoded ProducerState, so the list keeps wire order, while a
                // repeated tag 1, 3, 4 or 5 overwrites the earlier value.
                tag == 2 -> resolvedProducerStates.add(ProducerState.ADAPTER.b(reader))
                tag == 3 -> resolvedDisplayName = p.b(reader)
                tag == 4 -> resolvedUserId = p.b(reader)
                tag == 5 -> resolvedCapabilities = PeerRtpCapabilities.ADAPTER.b(reader)
                else -> reader.r(tag)
            }
        }
        return RoomParticipants(
            resolvedPeerId, resolvedProducerStates,
            resolvedDisplayName, resolvedUserId, resolvedCapabilities,
            reader.j(blockCount),
        )
    }

    override fun e(writer: q_2, value: RoomParticipants) {
        if (value.peerId != "") p.h(writer, 1, value.peerId)
        ProducerState.ADAPTER.a().h(writer, 2, value.producerStates)
        if (value.displayName != "") p.h(writer, 3, value.displayName)
        p.h(writer, 4, value.userId)
        PeerRtpCapabilities.ADAPTER.h(writer, 5, value.capabilities)
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: RoomParticipants) {
        val w: p_2 = writer
        val vCopy257 = value.peerId
        w.d(value.a())
        PeerRtpCapabilities.ADAPTER.i(w, 5, value.capabilities)
        p.i(w, 4, value.userId)
        if (value.displayName != "") p.i(w, 3, value.displayName)
        ProducerState.ADAPTER.a().i(w, 2, value.producerStates)
        if (vCopy257 != "") p.i(w, 1, vCopy257)
    }

    override fun j(value: RoomParticipants): Int {
        val size = value.a().size
        // This is a running total. For peer id "" and display name "Al", the result is size + the
        // producer states part + p.k(3, "Al") + the user id and capabilities parts.
        val peerIdSize =
            if (value.peerId != "") size + p.k(1, value.peerId)
            else size
        val producerStatesSize =
            peerIdSize + ProducerState.ADAPTER.a().k(2, value.producerStates)
        val displayNameSize =
            if (value.displayName != "") producerStatesSize +
                    p.k(3, value.displayName)
            else producerStatesSize
        return (
                displayNameSize + p.k(4, value.userId) +
                        PeerRtpCapabilities.ADAPTER.k(5, value.capabilities)
                )
    }
}
