/*
 * Decodes and encodes SelectedPeersDiffEntry, with a peer id at tag 1 and an integer at tag 2 that
 * is read into score and written from priority. e, f and j each test the same two conditions, so j
 * counts exactly the fields that e and f write.
 */
package app.media.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

/**
 * [n_2] for [SelectedPeersDiffEntry]. Proto3 defaults (empty peer id,
 * zero priority) are not written.
 */
class ConsumerScoreAdapter(
    g: g_2,
    type: d_2,
    r: r_2,
    identity: Any?,
) : n_2<SelectedPeersDiffEntry>(g, type, r, identity) {

    override fun b(reader: v_2): SelectedPeersDiffEntry {
        // Absent fields keep these defaults, so a missing field and one written as "" or 0 decode
        // the same way.
        var peerId = ""
        var score = 0
        val token = reader.g()
        while (true) {
            val tag = (reader.Y as a_2).g()
            when (tag) {
                -1 -> break
                1 -> peerId = p.b(reader)
                2 -> score = g.b(reader)
                else -> reader.r(tag)
            }
        }
        val unknown = reader.j(token)
        // The constructor takes the integer first, then the peer id.
        return SelectedPeersDiffEntry(score, peerId, unknown)
    }

    override fun e(writer: q_2, value: SelectedPeersDiffEntry) {
        if (value.peerId != "") p.h(writer, 1, value.peerId)
        if (value.priority != 0) g.h(writer, 2, value.priority)
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: SelectedPeersDiffEntry) {
        writer.d(value.a())
        if (value.priority != 0) g.i(writer, 2, value.priority)
        if (value.peerId != "") p.i(writer, 1, value.peerId)
    }

    override fun j(value: SelectedPeersDiffEntry): Int {
        var size = value.a().size
        if (value.peerId != "") size += p.k(1, value.peerId)
        if (value.priority != 0) size += g.k(2, value.priority)
        return size
    }
}
