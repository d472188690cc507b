/*
 * Converts PeerRtpCapabilities to and from its encoded form, where tag 1 is sender and tag 2 is
 * receiver, each an RtpCapabilities message. Unlike the other adapters here, it is typed on
 * PeerRtpCapabilities and reads value.unknownFields directly. e writes sender, receiver and then
 * unknownFields, f writes them in the opposite order, and j sums the same three parts.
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
import app.transport.RtpCapabilities as RtpCapability

class EndpointPairAdapter(
    fieldEncoding: g_2,
    type: KClass<*>?,
    syntax: r_2,
    emptyValue: Any?
) : n_2<PeerRtpCapabilities>(fieldEncoding, type, syntax, emptyValue) {

    /**
     * Either side that is absent from the stream stays null in the result, and if a tag appears
     * twice, the later message replaces the earlier one.
     */
    override fun b(reader: v_2): PeerRtpCapabilities {
        val token = reader.g()
        var sender: RtpCapability? = null
        var receiver: RtpCapability? = null
        while (true) {
            val tag = (reader.Y as a_2).g()
            if (tag == -1) {
                break
            }
            when (tag) {
                1 -> sender = RtpCapability.ADAPTER.b(reader) as RtpCapability?
                2 -> receiver = RtpCapability.ADAPTER.b(reader) as RtpCapability?
                else -> reader.r(tag)
            }
        }
        return PeerRtpCapabilities(
            sender = sender, 
            receiver = receiver, 
            unknownFields = reader.j(token),
        )
    }

    override fun e(writer: q_2, value: PeerRtpCapabilities) {
        val value = value as PeerRtpCapabilities
        if (value.sender != null) {
            RtpCapability.ADAPTER.h(writer, 1, value.sender)
        }
        if (value.receiver != null) {
            RtpCapability.ADAPTER.h(writer, 2, value.receiver)
        }
        writer.w(value.unknownFields)
    }

    override fun f(writer: p_2, value: PeerRtpCapabilities) {
        val value = value as PeerRtpCapabilities
        writer.d(value.unknownFields)
        if (value.receiver != null) {
            RtpCapability.ADAPTER.i(writer, 2, value.receiver)
        }
        if (value.sender != null) {
            RtpCapability.ADAPTER.i(writer, 1, value.sender)
        }
    }

    /**
     * Must skip the same null sides as e and f, or the size would count bytes that are never
     * written.
     */
    override fun j(value: PeerRtpCapabilities): Int {
        val value = value as PeerRtpCapabilities
        var sum = value.unknownFields.size
        if (value.sender != null) {
            sum += RtpCapability.ADAPTER.k(1, value.sender)
        }
        if (value.receiver != null) {
            sum += RtpCapability.ADAPTER.k(2, value.receiver)
        }
        return sum
    }
}
