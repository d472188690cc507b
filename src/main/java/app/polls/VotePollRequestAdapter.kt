package app.polls

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

/**
 * Tags 1 numberOfVotes (int32) and 2 id. b, e, f and j must use the same numbers and skip checks.
 */
class VotePollRequestAdapter(
    fieldEncoding: g_2,
    type: d_2,
    syntax: r_2,
    identity: VotePollRequest?
) : n_2<VotePollRequest>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): VotePollRequest {
        val token = reader.g()
        // Absent fields keep proto3 defaults: 0 and "".
        var numberOfVotes = 0
        var id = ""
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) break
            when (tag) {
                1 -> numberOfVotes = n_2.g.b(reader) as Int
                2 -> id = n_2.p.b(reader) as String
                else -> reader.r(tag)
            }
        }
        return VotePollRequest(numberOfVotes, id, reader.j(token))
    }

    /**
     * Fields go out from tag 2 down to 1 with unknown fields first, the reverse of e.
     */
    override fun f(writer: p_2, value: VotePollRequest) {
        writer.d(value.a())
        if (value.id != "") {
            n_2.p.i(writer, 2, value.id)
        }
        if (value.numberOfVotes != 0) {
            n_2.g.i(writer, 1, value.numberOfVotes)
        }
    }

    override fun e(writer: q_2, value: VotePollRequest) {
        // Zero and "" are not written, as proto3 does for default values. A negative index goes
        // out as a ten-byte varint.
        if (value.numberOfVotes != 0) {
            n_2.g.h(writer, 1, value.numberOfVotes)
        }
        if (value.id != "") {
            n_2.p.h(writer, 2, value.id)
        }
        writer.w(value.a())
    }

    override fun j(value: VotePollRequest): Int {
        var size = value.a().size
        if (value.numberOfVotes != 0) {
            size += n_2.g.k(1, value.numberOfVotes)
        }
        if (value.id != "") {
            size += n_2.p.k(2, value.id)
        }
        return size
    }
}
