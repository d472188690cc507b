/*
 * Reads and writes ProducerToggleRequest, with producerId under tag 1 and pause under tag 2. The
 * defaults of an empty id and false are skipped on write and restored on read.
 */
package app.media.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import kotlin.reflect.KClass

class ProducerPauseRequestAdapter(
    fieldEncoding: g_2,
    type: KClass<*>,
    syntax: r_2,
    identity: ProducerToggleRequest?
) : n_2<ProducerToggleRequest>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): ProducerToggleRequest {
        // token is taken before the loop and handed to reader.j when tag -1 arrives, along with
        // the decoded id and flag.
        val token = reader.g()
        var producerId: String? = ""
        var pause: Boolean? = false
        while (true) {
            when (val nextTag = (reader.Y as a_2).g()) {
                -1 -> return ProducerToggleRequest(producerId!!, pause!!, reader.j(token))
                1 -> producerId = n_2.p.b(reader)
                2 -> pause = n_2.f.b(reader)
                else -> reader.r(nextTag)
            }
        }
    }

    override fun e(writer: q_2, value: ProducerToggleRequest) {
        if (value.producerId != "") n_2.p.h(writer, 1, value.producerId)
        if (value.pause) n_2.f.h(writer, 2, value.pause)
        writer.w(value.a())
    }

    /**
     * Emits a() first, then tag 2 and tag 1, mirroring e in reverse.
     */
    override fun f(writer: p_2, value: ProducerToggleRequest) {
        writer.d(value.a())
        if (value.pause) n_2.f.i(writer, 2, value.pause)
        if (value.producerId != "") n_2.p.i(writer, 1, value.producerId)
    }

    override fun j(value: ProducerToggleRequest): Int {
        var size = value.a().size
        if (value.producerId != "") size += n_2.p.k(1, value.producerId)
        if (value.pause) size += n_2.f.k(2, value.pause)
        return size
    }
}
