/*
 * Serializes and parses CreateTransportResponse, with transportId as tag 1, description as 2,
 * transcriptionEnabled as 3 and each producer ID as a repeated tag 4. e goes through the tags
 * upward and ends with a(), and f starts with a() and goes downward. j sums the same parts under
 * the same checks, so these three must match field for field. b rebuilds the response and gathers
 * every tag 4 value into one list.
 */
package app.transport

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import kotlin.reflect.KClass

class CreateTransportResponseAdapter(
    fieldEncoding: g_2,
    type: KClass<*>?,
    syntax: r_2,
    emptyValue: Any?
) : n_2<Any>(fieldEncoding, type, syntax, emptyValue) {

    override fun e(writer: q_2, value: Any) {
        val value = value as CreateTransportResponse
        // An empty transportId is left out, and b starts transportId at an empty string, so such
        // an ID comes back unchanged.
        if (value.transportId != "") {
            n_2.p.h(writer, 1, value.transportId)
        }
        if (value.description != null) {
            SessionDescription2.ADAPTER.h(writer, 2, value.description)
        }
        n_2.f.h(writer, 3, value.transcriptionEnabled)
        n_2.p.a().h(writer, 4, value.producerIds)
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: Any) {
        val value = value as CreateTransportResponse
        writer.d(value.a())
        n_2.p.a().i(writer, 4, value.producerIds)
        n_2.f.i(writer, 3, value.transcriptionEnabled)
        if (value.description != null) {
            SessionDescription2.ADAPTER.i(writer, 2, value.description)
        }
        if (value.transportId != "") {
            n_2.p.i(writer, 1, value.transportId)
        }
    }

    override fun j(value: Any): Int {
        val value = value as CreateTransportResponse
        var sum = value.a().size
        if (value.transportId != "") {
            sum += n_2.p.k(1, value.transportId)
        }
        if (value.description != null) {
            sum += SessionDescription2.ADAPTER.k(2, value.description)
        }
        sum += n_2.f.k(3, value.transcriptionEnabled)
        sum += n_2.p.a().k(4, value.producerIds)
        return sum
    }

    /**
     * Reads tags until -1, keeping the last value for tags 1 to 3, appending every tag 4 string in
     * order and handing other tags to reader.r. The token from reader.g() goes back to reader.j to
     * build unknownFields. A stream with tags 4, 1, 4 yields one transportId and two producer IDs.
     */
    override fun b(reader: v_2): Any {
        val producerIds = ArrayList<String>()
        val token = reader.g()
        var transportId = ""
        var description: SessionDescription2? = null
        var transcriptionEnabled: Boolean? = null
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) {
                break
            }
            when (tag) {
                1 -> transportId = n_2.p.b(reader) as String
                2 -> description = SessionDescription2.ADAPTER.b(reader) as SessionDescription2?
                3 -> transcriptionEnabled = n_2.f.b(reader) as Boolean?
                4 -> producerIds.add(n_2.p.b(reader) as String)
                else -> reader.r(tag)
            }
        }
        return CreateTransportResponse(
            transportId = transportId, 
            description = description, 
            transcriptionEnabled = transcriptionEnabled, 
            producerIds = producerIds, 
            unknownFields = reader.j(token),
        )
    }
}
