/*
 * Reads and writes GlobalPeerPinningRequest with participantId at tag 1: b loops over tags until
 * the end marker, e writes the field before the a() value, f calls d(a()) before the field, and j
 * totals the same pieces under the same empty-id test.
 */
package app.media.proto

import A2.q_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import A.v_2
import kotlin.reflect.KClass

class GlobalPeerPinningRequestAdapter(encoding: g_2, type: KClass<*>?, syntax: r_2, identity: Any?) :
    n_2<GlobalPeerPinningRequest>(encoding, type, syntax, identity) {

    override fun b(reader: v_2): GlobalPeerPinningRequest {
        var participantId = ""
        // The result of reader.g() is taken before the first tag and handed to reader.j only after
        // the end marker, so these two calls bracket the whole field loop and must stay outside
        // it.
        val token = reader.g()
        while (true) {
            // a tag of -1 marks the end of the message
            when (val tag = reader.Y.g()) {
                -1 -> {
                    return GlobalPeerPinningRequest(
                        participant_id = participantId,
                        unknownFields = reader.j(token)
                    )
                }
                1 ->  participantId = p.b(reader)
                else -> reader.r(tag)
            }
        }
    }

    override fun e(writer: q_2, value: GlobalPeerPinningRequest) {
        if (value.participantId != "") p.h(
            writer,
            1,
            value.participantId
        )
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: GlobalPeerPinningRequest) {
        with(writer) {
            d(value.a())
            if (value.participantId != "") p.i(
                writer,
                1,
                value.participantId
            )
        }
    }

    override fun j(value: GlobalPeerPinningRequest): Int {
        var result = value.a().size
        if (value.participantId != "") result += p.k(1, value.participantId)
        return result
    }
}
