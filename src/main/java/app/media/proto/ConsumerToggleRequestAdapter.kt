/*
 * Reads and writes ConsumerToggleRequest with the consumer id at tag 1 and pause at tag 2. b loops
 * over tags until -1, keeping the last value seen for each and handing unknown tags to reader.r. e
 * writes tag 1 then tag 2, f writes them in the opposite order after w.d(value.a()), and j adds
 * their sizes. All three leave out an empty id and a false pause, so a request with both defaults
 * adds nothing beyond value.a().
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
 * [n_2] for [ConsumerToggleRequest]. Field numbers:
 *
 *   1: consumer_id (string)
 *   2: pause       (bool)
 *
 */
class ConsumerToggleRequestAdapter(
    g: g_2,
    type: d_2,
    r: r_2,
    identity: Any?,
) : n_2<ConsumerToggleRequest>(g, type, r, identity) {

    override fun b(reader: v_2): ConsumerToggleRequest {
        var consumerId = ""
        var pause = false
        val token = reader.g()
        while (true) {
            val nextTag = (reader.Y as a_2).g()
            when {
                nextTag == -1 -> break
                nextTag == 1 -> consumerId = p.b(reader)
                nextTag == 2 -> pause = f.b(reader)
                else -> reader.r(nextTag)
            }
        }
        val unknown = reader.j(token)
        return ConsumerToggleRequest(consumerId, pause, unknown)
    }

    override fun e(writer: q_2, value: ConsumerToggleRequest) {
        val consumerId = value.consumerId
        if (consumerId != "") {
            p.h(writer, 1, consumerId)
        }
        val pause = value.pause
        if (pause) {
            f.h(writer, 2, pause)
        }
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: ConsumerToggleRequest) {
        val consumerId = value.consumerId
        val w: p_2 = writer
        val consumerIdFlag = consumerId
        w.d(value.a())
        val pauseFlag = value.pause
        if (pauseFlag) {
            f.i(w, 2, pauseFlag)
        }
        if (consumerIdFlag != "") {
            p.i(w, 1, consumerIdFlag)
        }
    }

    override fun j(value: ConsumerToggleRequest): Int {
        val baseSize = value.a().size
        val consumerId = value.consumerId
        // idSize already includes baseSize. For id "" and pause true, the result is baseSize +
        // f.k(2, true).
        val idSize =
            if (consumerId != "") baseSize + p.k(1, consumerId) else baseSize
        val pause = value.pause
        return if (pause) {
            f.k(2, pause) + idSize
        } else {
            idSize
        }
    }
}
