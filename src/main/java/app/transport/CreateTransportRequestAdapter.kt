/*
 * Encodes and decodes CreateTransportRequest, with consuming as tag 1, forceTcp as 2, description
 * as 3, privateIce as 4 and each producer as a repeated tag 5. e writes the tags in ascending
 * order and then a(), while f writes a() first and then the tags in descending order. j adds up
 * the sizes under the same conditions as both writers, so a change to what one of them writes must
 * be made in all three. b reads the fields back and builds a new request.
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
import app.transport.ProducerPayload as Producer

class CreateTransportRequestAdapter(
    fieldEncoding: g_2,
    type: KClass<*>?,
    syntax: r_2,
    emptyValue: Any?
) : n_2<Any>(fieldEncoding, type, syntax, emptyValue) {

    override fun e(writer: q_2, value: Any) {
        val value = value as CreateTransportRequest
        // false is skipped, and b reads that back as false because false is its starting value.
        if (value.consuming) {
            n_2.f.h(writer, 1, value.consuming)
        }
        n_2.f.h(writer, 2, value.forceTcp)
        if (value.description != null) {
            SessionDescription2.ADAPTER.h(writer, 3, value.description)
        }
        n_2.f.h(writer, 4, value.privateIce)
        Producer.ADAPTER.a().h(writer, 5, value.producers)
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: Any) {
        val value = value as CreateTransportRequest
        writer.d(value.a())
        Producer.ADAPTER.a().i(writer, 5, value.producers)
        n_2.f.i(writer, 4, value.privateIce)
        if (value.description != null){
            SessionDescription2.ADAPTER.i(writer, 3, value.description)
        }
        n_2.f.i(writer, 2, value.forceTcp)
        if (value.consuming){
            n_2.f.i(writer, 1, value.consuming)
        }
    }

    override fun j(value: Any): Int {
        val value = value as CreateTransportRequest
        var sum = value.a().size
        if (value.consuming){
            sum += n_2.f.k(1, value.consuming)
        }
        sum += n_2.f.k(2, value.forceTcp)
        if (value.description != null){
            sum += SessionDescription2.ADAPTER.k(3, value.description)
        }
        sum += n_2.f.k(4, value.privateIce)
        sum += Producer.ADAPTER.a().k(5, value.producers)
        return sum
    }

    /**
     * Loops over tags until g() on reader.Y returns -1. A repeated scalar tag keeps its last
     * value, each tag 5 adds one producer in stream order, and any other tag goes to reader.r. For
     * tags 1, 5, 5 the result has consuming true and two producers.
     */
    override fun b(reader: v_2): Any {
        val producers = ArrayList<Producer>()
        val token = reader.g()
        var consuming = false
        var forceTcp: Boolean? = null
        var description: SessionDescription2? = null
        var privateIce: Boolean? = null
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) {
                break
            }
            when (tag) {
                1 -> consuming = n_2.f.b(reader) as Boolean
                2 -> forceTcp = n_2.f.b(reader) as Boolean?
                3 -> description = SessionDescription2.ADAPTER.b(reader) as SessionDescription2?
                4 -> privateIce = n_2.f.b(reader) as Boolean?
                5 -> producers.add(Producer.ADAPTER.b(reader) as Producer)
                else -> reader.r(tag)
            }
        }
        return CreateTransportRequest(
            consuming = consuming, 
            forceTcp = forceTcp, 
            description = description, 
            privateIce = privateIce, 
            producers = producers, 
            unknownFields = reader.j(token),
        )
    }
}
