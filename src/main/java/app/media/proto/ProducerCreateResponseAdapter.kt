/*
 * Converts ProducerCreateResponse to and from its tagged form, with status under tag 1,
 * producer_id under tag 2 and description under tag 4. Fields at their defaults (false, empty
 * string, null) are never written. b restores those defaults when a tag is missing, so a default
 * value and an absent one decode alike.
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

class ProducerCreateResponseAdapter(
    fieldEncoding: g_2,
    type: KClass<*>,
    syntax: r_2,
    identity: ProducerCreateResponse?
) : n_2<ProducerCreateResponse>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): ProducerCreateResponse {
        // These starting values match what e, f and j skip: false and an empty producer_id.
        var status: Boolean? = false
        var producer_id: String? = ""
        var description: app.transport.SessionDescription2? = null
        val token = reader.g()
        while (true) {
            // Tag 3 is not matched here and goes to reader.r along with any other unlisted tag.
            when (val nextTag = (reader.Y as a_2).g()) {
                -1 -> return ProducerCreateResponse(
                    status!!,
                    producer_id!!,
                    description,
                    reader.j(token)
                )

                1 -> status = n_2.f.b(reader)
                2 -> producer_id = n_2.p.b(reader)
                4 -> description = app.transport.SessionDescription2.ADAPTER.b(reader)
                else -> reader.r(nextTag)
            }
        }
    }

    override fun e(writer: q_2, value: ProducerCreateResponse) {
        if (value.status) n_2.f.h(writer, 1, value.status)
        // An empty producer_id is not written, and b reads its absence back as empty.
        if (value.producer_id != "") n_2.p.h(writer, 2, value.producer_id)
        if (value.description != null) app.transport.SessionDescription2.ADAPTER.h(writer, 4, value.description)
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: ProducerCreateResponse) {
        // Writes a() first, then tags 4, 2 and 1, the reverse of e.
        writer.d(value.a())
        if (value.description != null) app.transport.SessionDescription2.ADAPTER.i(writer, 4, value.description)
        if (value.producer_id != "") n_2.p.i(writer, 2, value.producer_id)
        if (value.status) n_2.f.i(writer, 1, value.status)
    }

    override fun j(value: ProducerCreateResponse): Int {
        var size = value.a().size
        if (value.status) size += n_2.f.k(1, value.status)
        if (value.producer_id != "") size += n_2.p.k(2, value.producer_id)
        if (value.description != null) size += app.transport.SessionDescription2.ADAPTER.k(4, value.description)
        return size
    }
}
