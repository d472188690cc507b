/*
 * Converts GlobalPeerPinningBroadcastResponse to and from its encoded form, with participantId as
 * field 1. b builds a message from the reader's tags, e and f write the same field and a() value
 * in opposite orders, and j returns the size of that output, so all four must agree on which tag
 * carries the field and when it is skipped.
 */
package app.media.proto

import A2.q_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import A.v_2
import kotlin.reflect.KClass

class GlobalPeerPinningBroadcastResponseAdapter(encoding: g_2, type: KClass<*>?, syntax: r_2, identity: Any?) :
    n_2<GlobalPeerPinningBroadcastResponse>(encoding, type, syntax, identity) {

    override fun b(reader: v_2): GlobalPeerPinningBroadcastResponse {
        var participantId = ""
        val token = reader.g()
        while (true) {
            // a tag of -1 marks the end of the message
            when (val tag = reader.Y.g()) {
                -1 -> {
                    return GlobalPeerPinningBroadcastResponse(
                        participant_id = participantId,
                        unknownFields = reader.j(token)
                    )
                }
                // A repeated tag 1 overwrites the earlier value, so the last occurrence in the
                // input wins.
                1 ->  participantId = p.b(reader)
                else -> reader.r(tag)
            }
        }
    }

    override fun e(writer: q_2, value: GlobalPeerPinningBroadcastResponse) {
        // An empty participantId is left out of the output, and b starts from that same empty
        // value, so it reads back unchanged.
        if (value.participantId != "") p.h(
            writer,
            1,
            value.participantId
        )
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: GlobalPeerPinningBroadcastResponse) {
        with(writer) {
            d(value.a())
            if (value.participantId != "") p.i(
                writer,
                1,
                value.participantId
            )
        }
    }

    override fun j(value: GlobalPeerPinningBroadcastResponse): Int {
        var result = value.a().size
        if (value.participantId != "") result += p.k(1, value.participantId)
        return result
    }
}
