/*
 * Carries a create-transport request: a required consuming flag, optional forceTcp, description
 * and privateIce, and a list of producers, with extra unknownFields handed to k_2 together with
 * CreateTransportRequestAdapter. That adapter reads and writes these five fields as tags 1 to 5.
 * equals, hashCode and toString each cover all five plus a(), so a new field needs changes in the
 * adapter and in all three methods.
 */
package app.transport

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import buffer.j_2
import app.transport.ProducerPayload as Producer

class CreateTransportRequest(
    @JvmField
    val consuming: Boolean,
    @JvmField
    val forceTcp: Boolean? = null,
    @JvmField
    val description: SessionDescription2? = null,
    @JvmField
    val privateIce: Boolean? = null,
    producers: List<Producer> = emptyList(),
    unknownFields: j_2 = j_2.EMPTY,
) : k_2(ADAPTER, unknownFields) {

    /**
     * The constructor argument is not kept directly; the property holds what g6_2.a returns for it
     * under the name producers.
     */
    @JvmField
    val producers: List<Producer> = g6_2.a("producers", producers)

    /**
     * Leaves forceTcp and privateIce null, producers empty and unknownFields at j_2.EMPTY.
     */
    constructor(consuming: Boolean, description: SessionDescription2?) :
        this(consuming, null, description, null, emptyList(), j_2.EMPTY)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CreateTransportRequest) return false
        if (a() != other.a()) return false
        if (consuming != other.consuming) return false
        if (forceTcp != other.forceTcp) return false
        if (description != other.description) return false
        if (privateIce != other.privateIce) return false
        if (producers != other.producers) return false
        return true
    }

    /**
     * Computed once into Z by folding each field in with a factor of 37; a null optional adds 0 at
     * its step.
     */
    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + consuming.hashCode()
            result = result * 37 + (forceTcp?.hashCode() ?: 0)
            result = result * 37 + (description?.hashCode() ?: 0)
            result = result * 37 + (privateIce?.hashCode() ?: 0)
            result = result * 37 + producers.hashCode()
            Z = result
        }
        return result
    }

    /**
     * consuming is always printed, while the other fields appear only when non-null or, for
     * producers, non-empty.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """consuming=$consuming"""
        if (forceTcp != null) result += """force_tcp=$forceTcp"""
        if (description != null) result += """description=$description"""
        if (privateIce != null) result += """private_ice=$privateIce"""
        if (producers.isNotEmpty()) result += """producers=$producers"""
        return result.joinToString(prefix = "CreateTransportRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER = CreateTransportRequestAdapter(g_2.LENGTH_DELIMITED, CreateTransportRequest::class, r_2.PROTO_3, null)
    }
}
