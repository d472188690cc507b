package app.transport

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import kotlin.reflect.KClass

/**
 * Reads and writes RtpCapabilities. It has no known fields: every tag goes to reader.r and comes back out
 * of a() as the unknown fields.
 */
class RtpCapabilitiesAdapter(
    fieldEncoding: g_2,
    type: KClass<*>?,
    syntax: r_2,
    emptyValue: Any?
) : n_2<RtpCapabilities>(fieldEncoding, type, syntax, emptyValue) {

    override fun b(reader: v_2): RtpCapabilities {
        val token = reader.g()
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) {
                break
            }
            reader.r(tag)
        }
        return RtpCapabilities(unknownFields = reader.j(token))
    }

    override fun e(writer: q_2, value: RtpCapabilities) {
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: RtpCapabilities) {
        writer.d(value.a())
    }

    override fun j(value: RtpCapabilities): Int = value.a().size
}
