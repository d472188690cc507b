/*
 * Gives a poll vote value equality, a cached hash and a text form built from a(), numberOfVotes
 * and id, and binds every instance to one shared VotePollRequestAdapter for length-delimited
 * proto3.
 */
package app.polls

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import kotlin.jvm.internal.w_2
import buffer.j_2

/**
 * A vote sent with VOTE_POLL: the index of the chosen option under numberOfVotes, and the poll id.
 */
class VotePollRequest(
    @JvmField val numberOfVotes: Int,
    @JvmField val id: String,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is VotePollRequest -> false
        a() != other.a() -> false
        numberOfVotes != other.numberOfVotes -> false
        id != other.id -> false
        else -> true
    }

    override fun hashCode(): Int {
        // Z caches the hash and 0 marks it unset.
        val cachedHashCode = Z
        if (cachedHashCode == 0) {
            // For a().hashCode() 1, numberOfVotes 2 and id hash 3 this gives (1*37+2)*37+3 = 1446;
            // a result of 0 looks unset, so it is recomputed on each call.
            val result = (a().hashCode() * 37 + numberOfVotes) * 37 + id.hashCode()
            Z = result
            return result
        }
        return cachedHashCode
    }

    override fun toString(): String {
        val parts = ArrayList<String>()
        // number_of_votes is listed even when it is 0.
        parts.add("number_of_votes=$numberOfVotes")
        StringConcat.merge(id, "id=", parts)
        return parts.joinToString(separator = ", ", prefix = "VotePollRequest{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: VotePollRequestAdapter = VotePollRequestAdapter(
            g_2.LENGTH_DELIMITED,
            w_2.a(VotePollRequest::class.java),
            r_2.PROTO_3,
            null
        )
    }
}
