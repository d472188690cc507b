/*
 * Decodes and encodes ConsumerCloseRequest. b reads tagged fields until the end marker, e writes
 * them in field order, f writes them in reverse for a writer that builds from the back, and j sums
 * their sizes. All three writing methods must agree on what they skip: the description is passed
 * on only when non-null, while the consumer ids and the transport id are always passed on.
 */
package app.media.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import app.transport.SessionDescription2 as SessionDescription
import n8.d_2

/**
 * [n_2] for [ConsumerCloseRequest]. Field numbers:
 *
 *   1: repeated consumer_ids
 *   2: optional SessionDescription description
 *   3: optional consumingTransportId
 */
class ConsumerCloseRequestAdapter(
    g: g_2,
    type: d_2,
    r: r_2,
    identity: Any?,
) : n_2<ConsumerCloseRequest>(g, type, r, identity) {

    override fun b(reader: v_2): ConsumerCloseRequest {
        var description: SessionDescription? = null
        var transportId: String? = null
        val key = ArrayList<String>()
        val token = reader.g()
        // Tag -1 ends the loop. Each tag 1 appends one id, so repeated and duplicate ids keep
        // their wire order, while a second tag 2 or 3 replaces the earlier value.
        while (true) {
            val nextTag = (reader.Y as a_2).g()
            when {
                nextTag == -1 -> break
                nextTag == 1 -> key.add(p.b(reader))
                nextTag == 2 -> description = SessionDescription.ADAPTER.b(reader)
                nextTag == 3 -> transportId = p.b(reader)
                else -> reader.r(nextTag)
            }
        }
        val unknown = reader.j(token)
        return ConsumerCloseRequest(key, description, transportId, unknown)
    }

    override fun e(writer: q_2, value: ConsumerCloseRequest) {
        val transportId = value.transportId
        p.a().h(writer, 1, value.consumerIds)
        value.description?.let { SessionDescription.ADAPTER.h(writer, 2, it) }
        p.h(writer, 3, transportId)
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: ConsumerCloseRequest) {
        // Reverse writer: fields are emitted last to first.
        val w: p_2 = writer
        val pauseFlag = value.transportId
        w.d(value.a())
        p.i(w, 3, pauseFlag)
        value.description?.let { SessionDescription.ADAPTER.i(w, 2, it) }
        p.a().i(w, 1, value.consumerIds)
    }

    override fun j(value: ConsumerCloseRequest): Int {
        val sizeIds = value.consumerIds
        val baseSize = value.a().size
        val idsSize = p.a().k(1, sizeIds)
        // This is zero when there is no description, which matches e and f, since both skip field
        // 2 in that case.
        val descSize = value.description?.let {
            SessionDescription.ADAPTER.k(2, it)
        } ?: 0
        val flagSize = p.k(3, value.transportId)
        return baseSize + idsSize + descSize + flagSize
    }
}
