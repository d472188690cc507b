/*
 * Reads and writes Poll using tags 1 id, 2 creator name, 3 creator user id, 4 question, 5 options,
 * 6 hide-votes, 7 anonymous and 8 votes, handing each option to PollOption.ADAPTER. b decodes into
 * locals, e writes ascending tags followed by unknown fields, and f writes the same in reverse. j
 * sums the sizes using the same skip rules, so a change to any one of these methods has to be
 * repeated in the other three.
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

class PollAdapter(
    fieldEncoding: g_2,
    type: d_2,
    syntax: r_2,
    identity: Poll?
) : n_2<Poll>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): Poll {
        val options = ArrayList<PollOption>()
        val votes = ArrayList<String>()
        // The token from reader.g() is later passed to reader.j to obtain the unknown fields for
        // the constructor; any tag outside 1 to 8 goes to reader.r instead.
        val token = reader.g()
        var pollId = ""
        var createdBy = ""
        var createdByUserId = ""
        var question = ""
        var hideVotes = false
        var anonymous = false
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) break
            when (tag) {
                1 -> pollId = n_2.p.b(reader) as String
                2 -> createdBy = n_2.p.b(reader) as String
                3 -> createdByUserId = n_2.p.b(reader) as String
                4 -> question = n_2.p.b(reader) as String
                // Options and votes are repeated fields: each tag 5 or tag 8 occurrence appends
                // one element, so wire order becomes list order.
                5 -> options.add(PollOption.ADAPTER.b(reader))
                6 -> hideVotes = n_2.f.b(reader) as Boolean
                7 -> anonymous = n_2.f.b(reader) as Boolean
                8 -> votes.add(n_2.p.b(reader) as String)
                else -> reader.r(tag)
            }
        }
        return Poll(pollId, createdBy, createdByUserId, question, options, hideVotes, anonymous, votes, reader.j(token))
    }

    override fun f(writer: p_2, value: Poll) {
        // Unknown fields come first and tag 1 comes last here, the reverse of e; empty strings and
        // false flags are left out, just as in e.
        writer.d(value.a())
        n_2.p.a().i(writer, 8, value.votes)
        if (value.anonymous) {
            n_2.f.i(writer, 7, value.anonymous)
        }
        if (value.hideVotes) {
            n_2.f.i(writer, 6, value.hideVotes)
        }
        PollOption.ADAPTER.a().i(writer, 5, value.options)
        if (value.question != "") {
            n_2.p.i(writer, 4, value.question)
        }
        if (value.createdByUserId != "") {
            n_2.p.i(writer, 3, value.createdByUserId)
        }
        if (value.createdBy != "") {
            n_2.p.i(writer, 2, value.createdBy)
        }
        if (value.pollId != "") {
            n_2.p.i(writer, 1, value.pollId)
        }
    }

    override fun e(writer: q_2, value: Poll) {
        if (value.pollId != "") {
            n_2.p.h(writer, 1, value.pollId)
        }
        if (value.createdBy != "") {
            n_2.p.h(writer, 2, value.createdBy)
        }
        if (value.createdByUserId != "") {
            n_2.p.h(writer, 3, value.createdByUserId)
        }
        if (value.question != "") {
            n_2.p.h(writer, 4, value.question)
        }
        PollOption.ADAPTER.a().h(writer, 5, value.options)
        if (value.hideVotes) {
            n_2.f.h(writer, 6, value.hideVotes)
        }
        if (value.anonymous) {
            n_2.f.h(writer, 7, value.anonymous)
        }
        n_2.p.a().h(writer, 8, value.votes)
        writer.w(value.a())
    }

    override fun j(value: Poll): Int {
        // Each condition here matches the one in e, so the size counts exactly the fields that e
        // writes.
        var size = value.a().size
        if (value.pollId != "") {
            size += n_2.p.k(1, value.pollId)
        }
        if (value.createdBy != "") {
            size += n_2.p.k(2, value.createdBy)
        }
        if (value.createdByUserId != "") {
            size += n_2.p.k(3, value.createdByUserId)
        }
        if (value.question != "") {
            size += n_2.p.k(4, value.question)
        }
        size += PollOption.ADAPTER.a().k(5, value.options)
        if (value.hideVotes) {
            size += n_2.f.k(6, value.hideVotes)
        }
        if (value.anonymous) {
            size += n_2.f.k(7, value.anonymous)
        }
        return size + n_2.p.a().k(8, value.votes)
    }
}
