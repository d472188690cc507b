/*
 * Converts ConsumePeerResponse to and from its tagged form, with tag 1 for status, tag 2 for the
 * consumer id map and tag 3 for the description. b reads tags until -1, e and f write the fields,
 * and j totals their sizes. Keep e, f and j listing the same fields under the same conditions
 * whenever a field changes.
 */
package app.media.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import app.transport.ProducerIdToConsumerMap
import kotlin.reflect.KClass

class ConsumePeerResponseAdapter(
    fieldEncoding: g_2,
    type: KClass<*>,
    syntax: r_2,
    identity: ConsumePeerResponse?
) : n_2<ConsumePeerResponse>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): ConsumePeerResponse {
        // Absent tags leave the defaults: status false, and map and description null. A repeated
        // tag overwrites the earlier value.
        var status: Boolean? = false
        var consumerIdsMap: ProducerIdToConsumerMap? = null
        var description: app.transport.SessionDescription2? = null
        val token = reader.g()
        while (true) {
            // Tags not listed go to reader.r. On -1 the loop ends and builds the response with
            // reader.j(token), where token was taken before any field was read.
            when (val nextTag = (reader.Y as a_2).g()) {
                -1 -> return ConsumePeerResponse(status!!, consumerIdsMap, description, reader.j(token))
                1 -> status = n_2.f.b(reader)
                2 -> consumerIdsMap = ProducerIdToConsumerMap.ADAPTER.b(reader)
                3 -> description = app.transport.SessionDescription2.ADAPTER.b(reader)
                else -> reader.r(nextTag)
            }
        }
    }

    override fun e(writer: q_2, value: ConsumePeerResponse) {
        // A false status is skipped and the map is skipped when null, but description is passed to
        // h without a null check.
        if (value.status) n_2.f.h(writer, 1, value.status)
        if (value.consumerIdsMap != null) ProducerIdToConsumerMap.ADAPTER.h(writer, 2, value.consumerIdsMap)
        app.transport.SessionDescription2.ADAPTER.h(writer, 3, value.description)
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: ConsumePeerResponse) {
        // f starts with a() and then emits tags 3, 2 and 1, the reverse of e's order.
        writer.d(value.a())
        app.transport.SessionDescription2.ADAPTER.i(writer, 3, value.description)
        if (value.consumerIdsMap != null) ProducerIdToConsumerMap.ADAPTER.i(
            writer,
            2,
            value.consumerIdsMap
        )
        if (value.status) n_2.f.i(writer, 1, value.status)
    }

    override fun j(value: ConsumePeerResponse): Int {
        var size = value.a().size
        if (value.status) size += n_2.f.k(1, value.status)
        if (value.consumerIdsMap != null) size += ProducerIdToConsumerMap.ADAPTER.k(
            2,
            value.consumerIdsMap
        )
        size += app.transport.SessionDescription2.ADAPTER.k(3, value.description)
        return size
    }
}
