/*
 * Reads and writes HostMediaControlForAllPeerResponse with status as field 1. b starts status
 * empty and replaces it whenever tag 1 is read, both writers skip an empty status, and j counts
 * status only under that same condition, so an empty status contributes nothing while the a()
 * value is still written.
 */
package app.media.proto

import A2.q_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import A.v_2
import kotlin.reflect.KClass

class HostMediaControlForAllPeerResponseAdapter(encoding: g_2, type: KClass<*>?, syntax: r_2, identity: Any?) :
    n_2<HostMediaControlForAllPeerResponse>(encoding, type, syntax, identity) {

    override fun b(reader: v_2): HostMediaControlForAllPeerResponse {
        var status = ""
        val token = reader.g()
        while (true) {
            // a tag of -1 marks the end of the message
            when (val tag = reader.Y.g()) {
                -1 -> {
                    return HostMediaControlForAllPeerResponse(
                        status = status,
                        unknownFields = reader.j(token)
                    )
                }
                1 ->  status = p.b(reader)
                else -> reader.r(tag)
            }
        }
    }

    override fun e(writer: q_2, value: HostMediaControlForAllPeerResponse) {
        if (value.status != "") p.h(
            writer,
            1,
            value.status
        )
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: HostMediaControlForAllPeerResponse) {
        with(writer) {
            d(value.a())
            // f puts d(a()) before the status field while e writes status first, so the two
            // writers produce their pieces in mirrored order.
            if (value.status != "") p.i(
                writer,
                1,
                value.status
            )
        }
    }

    override fun j(value: HostMediaControlForAllPeerResponse): Int {
        var result = value.a().size
        if (value.status != "") result += p.k(1, value.status)
        return result
    }
}
