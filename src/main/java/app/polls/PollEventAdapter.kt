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
 * Tag 1 is the poll. b, e, f and j must use the same number.
 */
class PollEventAdapter(
    fieldEncoding: g_2,
    type: d_2,
    syntax: r_2,
    identity: PollEvent?
) : n_2<PollEvent>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): PollEvent {
        val token = reader.g()
        var poll: Poll? = null
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) break
            // A repeated tag 1 keeps the last poll.
            when (tag) {
                1 -> poll = Poll.ADAPTER.b(reader)
                else -> reader.r(tag)
            }
        }
        return PollEvent(poll, reader.j(token))
    }

    override fun f(writer: p_2, value: PollEvent) {
        writer.d(value.a())
        Poll.ADAPTER.i(writer, 1, value.poll)
    }

    override fun e(writer: q_2, value: PollEvent) {
        // A null poll is not written at all.
        Poll.ADAPTER.h(writer, 1, value.poll)
        writer.w(value.a())
    }

    override fun j(value: PollEvent): Int = value.a().size + Poll.ADAPTER.k(1, value.poll)
}
