/*
 * Decodes and encodes GetPollsResponse, whose only field is the repeated Poll under tag 1, by
 * handing each element to Poll.ADAPTER. b reads a message, e and f write it in opposite orders,
 * and j gives the size.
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

class GetPollsResponseAdapter(
    fieldEncoding: g_2,
    type: d_2,
    syntax: r_2,
    identity: GetPollsResponse?
) : n_2<GetPollsResponse>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): GetPollsResponse {
        val polls = ArrayList<Poll>()
        val token = reader.g()
        while (true) {
            // The loop ends when the reader yields -1; each tag 1 appends one decoded Poll, so
            // list order follows wire order.
            val tag = (reader.Y as a_2).g()
            if (tag == -1) break
            if (tag == 1) {
                polls.add(Poll.ADAPTER.b(reader))
            } else {
                reader.r(tag)
            }
        }
        return GetPollsResponse(polls, reader.j(token))
    }

    override fun f(writer: p_2, value: GetPollsResponse) {
        // Unknown fields come first and the poll list last, the exact reverse of e; keep the two
        // mirrored.
        writer.d(value.a())
        Poll.ADAPTER.a().i(writer, 1, value.polls)
    }

    override fun e(writer: q_2, value: GetPollsResponse) {
        Poll.ADAPTER.a().h(writer, 1, value.polls)
        writer.w(value.a())
    }

    override fun j(value: GetPollsResponse): Int {
        val size = value.a().size
        return size + Poll.ADAPTER.a().k(1, value.polls)
    }
}
