package app.polls

import V6.g_2
import V6.k_2
import V6.r_2
import kotlin.jvm.internal.w_2
import buffer.j_2

/**
 * The payload of the CREATE_POLL and UPDATE_POLL socket events: the poll as it now stands (null
 * when the tag is absent).
 */
class PollEvent(
    @JvmField val poll: Poll?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is PollEvent -> false
        a() != other.a() -> false
        poll != other.poll -> false
        else -> true
    }

    override fun hashCode(): Int {
        // Z caches the hash and 0 marks it unset.
        val cachedHashCode = Z
        if (cachedHashCode == 0) {
            val newHashCode = a().hashCode() * 37 + (poll?.hashCode() ?: 0)
            Z = newHashCode
            return newHashCode
        }
        return cachedHashCode
    }

    override fun toString(): String {
        val parts = ArrayList<String>()
        poll?.let { parts.add("poll=$it") }
        return parts.joinToString(separator = ", ", prefix = "PollEvent{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PollEventAdapter = PollEventAdapter(
            g_2.LENGTH_DELIMITED,
            w_2.a(PollEvent::class.java),
            r_2.PROTO_3,
            null
        )
    }
}
