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
 * Tags 1 text, 2 count and 3 votes. b, e, f and j must use the same numbers and skip checks.
 */
class PollOptionAdapter(
    fieldEncoding: g_2,
    type: d_2,
    syntax: r_2,
    identity: PollOption?
) : n_2<PollOption>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): PollOption {
        val votes = ArrayList<PollVote>()
        val token = reader.g()
        // An absent text reads back as "", an absent count as null.
        var text = ""
        var count: Long? = null
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) break
            // Each tag 3 appends one vote in wire order. A repeated scalar tag keeps its last value.
            when (tag) {
                1 -> text = n_2.p.b(reader) as String
                2 -> count = n_2.k.b(reader) as Long
                3 -> votes.add(PollVote.ADAPTER.b(reader))
                else -> reader.r(tag)
            }
        }
        return PollOption(text, count, votes, reader.j(token))
    }

    /**
     * Fields go out from tag 3 down to 1 with unknown fields first, the reverse of e.
     */
    override fun f(writer: p_2, value: PollOption) {
        writer.d(value.a())
        PollVote.ADAPTER.a().i(writer, 3, value.votes)
        n_2.k.i(writer, 2, value.count)
        if (value.text != "") {
            n_2.p.i(writer, 1, value.text)
        }
    }

    override fun e(writer: q_2, value: PollOption) {
        // An empty text is left out; a null count is not written at all.
        if (value.text != "") {
            n_2.p.h(writer, 1, value.text)
        }
        n_2.k.h(writer, 2, value.count)
        PollVote.ADAPTER.a().h(writer, 3, value.votes)
        writer.w(value.a())
    }

    override fun j(value: PollOption): Int {
        var size = value.a().size
        if (value.text != "") {
            size += n_2.p.k(1, value.text)
        }
        size += n_2.k.k(2, value.count)
        return size + PollVote.ADAPTER.a().k(3, value.votes)
    }
}
