/*
 * Converts PollVote values to and from tagged fields: b loops over tags to rebuild one, e and f
 * emit the two string fields in opposite orders, and j totals a size. e, f and j test id and name
 * against "" in the same way, so a change to one check belongs in all three.
 */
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
 * Tags 1 id and 2 name. Empty strings are not written and read back as "".
 */
class PollVoteAdapter(
    fieldEncoding: g_2,
    type: d_2,
    syntax: r_2,
    identity: PollVote?
) : n_2<PollVote>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): PollVote {
        val token = reader.g()
        var id = ""
        var name = ""
        while (true) {
            // A tag of -1 ends the loop, and any tag other than 1 or 2 is handed to reader.r
            // before the loop continues with the next tag.
            val tag = (reader.Y as a_2).g()
            if (tag == -1) break
            when (tag) {
                1 -> id = n_2.p.b(reader) as String
                2 -> name = n_2.p.b(reader) as String
                else -> reader.r(tag)
            }
        }
        return PollVote(id, name, reader.j(token))
    }

    // The reverse writer takes unknown fields first, then tag 2, then tag 1.
    override fun f(writer: p_2, value: PollVote) {
        writer.d(value.a())
        if (value.name != "") {
            n_2.p.i(writer, 2, value.name)
        }
        if (value.id != "") {
            n_2.p.i(writer, 1, value.id)
        }
    }

    override fun e(writer: q_2, value: PollVote) {
        if (value.id != "") {
            n_2.p.h(writer, 1, value.id)
        }
        if (value.name != "") {
            n_2.p.h(writer, 2, value.name)
        }
        writer.w(value.a())
    }

    override fun j(value: PollVote): Int {
        var size = value.a().size
        if (value.id != "") {
            size += n_2.p.k(1, value.id)
        }
        if (value.name != "") {
            size += n_2.p.k(2, value.name)
        }
        return size
    }
}
