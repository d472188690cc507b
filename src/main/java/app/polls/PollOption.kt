package app.polls

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import app.camera.StringConcat
import kotlin.jvm.internal.w_2
import buffer.j_2

/**
 * One option of a Poll: its text, the vote count (null when the tag is absent) and the votes cast
 * for it.
 */
class PollOption(
    @JvmField val text: String,
    @JvmField val count: Long?,
    votes: ArrayList<PollVote>,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val votes: List<PollVote> = g6_2.a("votes", votes)

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is PollOption -> false
        a() != other.a() -> false
        text != other.text -> false
        count != other.count -> false
        votes != other.votes -> false
        else -> true
    }

    override fun hashCode(): Int {
        // Z caches the hash with 0 as unset. A null count adds 0.
        val cachedHashCode = Z
        if (cachedHashCode == 0) {
            val newHashCode = ((a().hashCode() * 37 + text.hashCode()) * 37 + (count?.hashCode() ?: 0)) * 37 + votes.hashCode()
            Z = newHashCode
            return newHashCode
        }
        return cachedHashCode
    }

    override fun toString(): String {
        val values = ArrayList<String>()
        // The text always prints; a null count and empty votes are omitted.
        StringConcat.merge(text, "text=", values)
        if (count != null) {
            values.add("count=$count")
        }
        if (votes.isNotEmpty()) {
            values.add("votes=$votes")
        }
        return values.joinToString(separator = ", ", prefix = "PollOption{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PollOptionAdapter = PollOptionAdapter(
            g_2.LENGTH_DELIMITED,
            w_2.a(PollOption::class.java),
            r_2.PROTO_3,
            null
        )
    }
}
