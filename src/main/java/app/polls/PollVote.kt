/*
 * Holds one voter's id and name as a proto3 message that ADAPTER reads and writes.
 */
package app.polls

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import kotlin.jvm.internal.w_2
import buffer.j_2

/**
 * One vote on a PollOption: the voter's id and name.
 */
class PollVote(
    @JvmField val id: String,
    @JvmField val name: String,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    /**
     * The unknown fields are compared too, so votes with equal id and name but different extra
     * tags are not equal.
     */
    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is PollVote -> false
        a() != other.a() -> false
        id != other.id -> false
        name != other.name -> false
        else -> true
    }

    override fun hashCode(): Int {
        // Z caches the hash with 0 as unset.
        val cachedHashCode = Z
        // A hash that works out to exactly 0 is recomputed on every call.
        if (cachedHashCode == 0) {
            // Each step multiplies by 37 before adding, so swapping id and name gives a different
            // hash.
            val newHashCode = (a().hashCode() * 37 + id.hashCode()) * 37 + name.hashCode()
            Z = newHashCode
            return newHashCode
        }
        return cachedHashCode
    }

    override fun toString(): String {
        val values = ArrayList<String>()
        StringConcat.merge(id, "id=", values)
        StringConcat.merge(name, "name=", values)
        return values.joinToString(separator = ", ", prefix = "PollVote{", postfix = "}")
    }

    companion object {
        /**
         * The companion is built with its class, so ADAPTER exists before any PollVote does.
         */
        @JvmField
        val ADAPTER: PollVoteAdapter = PollVoteAdapter(
            g_2.LENGTH_DELIMITED,
            w_2.a(PollVote::class.java),
            r_2.PROTO_3,
            null
        )
    }
}
