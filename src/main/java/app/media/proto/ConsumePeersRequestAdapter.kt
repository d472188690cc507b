/*
 * Reads and writes ConsumePeersRequest, which holds a list of ConsumePeerRequest entries under tag
 * 1 and a transport id under tag 2. It uses the same tag loop, write, reverse-write and size
 * methods as the other adapters here.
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

class ConsumePeersRequestAdapter(
    fieldEncoding: g_2,
    type: KClass<*>,
    syntax: r_2,
    identity: ConsumePeersRequest?
) : n_2<ConsumePeersRequest>(fieldEncoding, type, syntax, identity) {
    override fun b(reader: v_2): ConsumePeersRequest {
        // Each tag 1 appends one decoded entry. Input with no tag 1 yields an empty list, and
        // duplicate entries are kept in order of arrival.
        val requests = mutableListOf<ConsumePeerRequest>()
        val token = reader.g()
        // Stays null when tag 2 never appears, and a later tag 2 replaces an earlier one.
        var transportId: String? = null
        while (true) {
            when (val nextTag = (reader.Y as a_2).g()) {
                -1 -> return ConsumePeersRequest(transportId, requests, reader.j(token))
                1 -> requests.add(ConsumePeerRequest.ADAPTER.b(reader))
                2 -> transportId = n_2.p.b(reader)
                else -> reader.r(nextTag)
            }
        }
    }

    override fun e(writer: q_2, value: ConsumePeersRequest) {
        ConsumePeerRequest.ADAPTER.a().h(writer, 1, value.requests)
        n_2.p.h(writer, 2, value.transportId)
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: ConsumePeersRequest) {
        writer.d(value.a())
        // The order is reversed again: a() first, then tag 2, then the list.
        n_2.p.i(writer, 2, value.transportId)
        ConsumePeerRequest.ADAPTER.a().i(writer, 1, value.requests)
    }

    override fun j(value: ConsumePeersRequest): Int {
        var size = value.a().size
        size += ConsumePeerRequest.ADAPTER.a().k(1, value.requests)
        size += n_2.p.k(2, value.transportId)
        return size
    }
}
