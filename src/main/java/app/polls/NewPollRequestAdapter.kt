/*
 * Converts NewPollRequest to and from the wire using tags 1 question, 2 options, 3 anonymous, 4
 * hide-votes, 5 creator name and 6 creator user id. b fills local defaults and then builds the
 * message. e writes the fields in ascending tag order followed by unknown fields, and f writes the
 * exact reverse. j must skip the same default values so that its size matches what e and f emit.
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

class NewPollRequestAdapter(
    fieldEncoding: g_2,
    type: d_2,
    syntax: r_2,
    identity: NewPollRequest?
) : n_2<NewPollRequest>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): NewPollRequest {
        val options = ArrayList<String>()
        val token = reader.g()
        // Absent fields keep these defaults: empty question, false flags and null creator fields,
        // so a message with no tags decodes to question "" and no options.
        var question = ""
        var anonymous = false
        var createdBy: String? = null
        var createdByUserId: String? = null
        var hideVotes = false
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) break
            when (tag) {
                1 -> question = n_2.p.b(reader) as String
                2 -> options.add(n_2.p.b(reader))
                3 -> anonymous = n_2.f.b(reader) as Boolean
                4 -> hideVotes = n_2.f.b(reader) as Boolean
                5 -> createdBy = n_2.p.b(reader) as String?
                6 -> createdByUserId = n_2.p.b(reader) as String?
                else -> reader.r(tag)
            }
        }
        return NewPollRequest(question, options, anonymous, hideVotes, createdBy, createdByUserId, reader.j(token))
    }

    override fun f(writer: p_2, value: NewPollRequest) {
        // Mirror of e: unknown fields first, then tags 6 down to 1, with the same skips for an
        // empty question and false flags.
        writer.d(value.a())
        n_2.p.i(writer, 6, value.createdByUserId)
        n_2.p.i(writer, 5, value.createdBy)
        if (value.hideVotes) {
            n_2.f.i(writer, 4, value.hideVotes)
        }
        if (value.anonymous) {
            n_2.f.i(writer, 3, value.anonymous)
        }
        n_2.p.a().i(writer, 2, value.options)
        if (value.question != "") {
            n_2.p.i(writer, 1, value.question)
        }
    }

    override fun e(writer: q_2, value: NewPollRequest) {
        if (value.question != "") {
            n_2.p.h(writer, 1, value.question)
        }
        n_2.p.a().h(writer, 2, value.options)
        if (value.anonymous) {
            n_2.f.h(writer, 3, value.anonymous)
        }
        if (value.hideVotes) {
            n_2.f.h(writer, 4, value.hideVotes)
        }
        n_2.p.h(writer, 5, value.createdBy)
        n_2.p.h(writer, 6, value.createdByUserId)
        writer.w(value.a())
    }

    override fun j(value: NewPollRequest): Int {
        // The size starts from the unknown fields and adds each encoded field under the same
        // conditions as e.
        var size = value.a().size
        if (value.question != "") {
            size += n_2.p.k(1, value.question)
        }
        size += n_2.p.a().k(2, value.options)
        if (value.anonymous) {
            size += n_2.f.k(3, value.anonymous)
        }
        if (value.hideVotes) {
            size += n_2.f.k(4, value.hideVotes)
        }
        size += n_2.p.k(5, value.createdBy)
        return size + n_2.p.k(6, value.createdByUserId)
    }
}
