/*
 * Reads and writes HeaderExtension, with direction as tag 1 and uri as tag 2. e writes tag 1, then
 * tag 2, then a(), and f writes a() first and then the tags in reverse. j adds up the same parts,
 * so all three must change together.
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

class HeaderExtensionAdapter(
    fieldEncoding: g_2,
    type: KClass<*>?,
    syntax: r_2,
    emptyValue: Any?
) : n_2<Any>(fieldEncoding, type, syntax, emptyValue) {

    /**
     * Tags other than 1 and 2 go to reader.r. A stream without tag 2 gives uri the empty string,
     * and one without tag 1 leaves direction null.
     */
    override fun b(reader: v_2): Any {
        val token = reader.g()
        var direction: String? = null
        var uri = ""
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) {
                break
            }
            when (tag) {
                1 -> direction = n_2.p.b(reader) as String?
                2 -> uri = n_2.p.b(reader) as String
                else -> reader.r(tag)
            }
        }
        return HeaderExtension(
            direction = direction, 
            uri = uri, 
            unknownFields = reader.j(token),
        )
    }

    override fun e(writer: q_2, value: Any) {
        val value = value as HeaderExtension
        n_2.p.h(writer, 1, value.direction)
        // An empty uri is not written, which matches the empty starting value for uri in b.
        if (value.uri != "") {
            n_2.p.h(writer, 2, value.uri)
        }
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: Any) {
        val value = value as HeaderExtension
        writer.d(value.a())
        if (value.uri != "") {
            n_2.p.i(writer, 2, value.uri)
        }
        n_2.p.i(writer, 1, value.direction)
    }

    override fun j(value: Any): Int {
        val value = value as HeaderExtension
        var sum = value.a().size
        sum += n_2.p.k(1, value.direction)
        if (value.uri != "") {
            sum += n_2.p.k(2, value.uri)
        }
        return sum
    }
}
