/*
 * Holds a list of Poll messages plus unknown fields inherited through k_2. Equality is by value,
 * the hash is cached in Z, and toString leaves out an empty list. ADAPTER ties the class to
 * GetPollsResponseAdapter.
 */
package app.polls

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import kotlin.jvm.internal.w_2
import buffer.j_2

class GetPollsResponse(
    polls: ArrayList<Poll>,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val polls: List<Poll> = g6_2.a("polls", polls)

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is GetPollsResponse -> false
        a() != other.a() -> false
        polls != other.polls -> false
        else -> true
    }

    override fun hashCode(): Int {
        val cachedHashCode = Z
        // Zero means not yet computed, so a hash that really is zero is recomputed on every call;
        // for example, an unknown-field hash of 2 and a list hash of 5 give 2*37+5 = 79.
        if (cachedHashCode == 0) {
            val newHashCode = a().hashCode() * 37 + polls.hashCode()
            Z = newHashCode
            return newHashCode
        }
        return cachedHashCode
    }

    override fun toString(): String {
        val parts = ArrayList<String>()
        if (polls.isNotEmpty()) {
            parts.add("polls=$polls")
        }
        return parts.joinToString(separator = ", ", prefix = "GetPollsResponse{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: GetPollsResponseAdapter = GetPollsResponseAdapter(
            g_2.LENGTH_DELIMITED,
            w_2.a(GetPollsResponse::class.java),
            r_2.PROTO_3,
            null
        )
    }
}
