/*
 * Describes one poll: its id, creator name and user id, question, a list of PollOption, hide-votes
 * and anonymous flags, and vote strings, plus unknown fields from k_2. Equality compares every one
 * of these, and the hash is built from them and cached in Z. toString lists them with labels, and
 * ADAPTER ties the class to PollAdapter.
 */
package app.polls

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import app.camera.StringConcat
import kotlin.jvm.internal.w_2
import buffer.j_2

class Poll(
    @JvmField val pollId: String,
    @JvmField val createdBy: String,
    @JvmField val createdByUserId: String,
    @JvmField val question: String,
    options: ArrayList<PollOption>,
    @JvmField val hideVotes: Boolean,
    @JvmField val anonymous: Boolean,
    votes: ArrayList<String>,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val options: List<PollOption> = g6_2.a("options", options)

    @JvmField
    val votes: List<String> = g6_2.a("votes", votes)

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is Poll -> false
        a() != other.a() -> false
        pollId != other.pollId -> false
        createdBy != other.createdBy -> false
        createdByUserId != other.createdByUserId -> false
        question != other.question -> false
        options != other.options -> false
        hideVotes != other.hideVotes -> false
        anonymous != other.anonymous -> false
        votes != other.votes -> false
        else -> true
    }

    override fun hashCode(): Int {
        val type = Z
        if (type == 0) {
            // The fold is h*37 + next field, starting from the unknown-field hash and following
            // the same order as equals; a computed 0 is not kept, because Z == 0 means not yet
            // computed.
            val newHashCode = (((((((a().hashCode() * 37 + pollId.hashCode()) * 37 + createdBy.hashCode()) * 37 + createdByUserId.hashCode()) * 37 + question.hashCode()) * 37 + options.hashCode()) * 37 + hideVotes.hashCode()) * 37 + anonymous.hashCode()) * 37 + votes.hashCode()
            Z = newHashCode
            return newHashCode
        }
        return type
    }

    override fun toString(): String {
        val values = ArrayList<String>()
        StringConcat.merge(pollId, "poll_id=", values)
        StringConcat.merge(createdBy, "created_by=", values)
        StringConcat.merge(createdByUserId, "created_by_user_id=", values)
        StringConcat.merge(question, "question=", values)
        // The four strings are handed to StringConcat.merge and both flags are always added;
        // options and votes appear only when their lists are non-empty.
        if (options.isNotEmpty()) {
            values.add("options=$options")
        }
        values.add("hide_votes=$hideVotes")
        values.add("anonymous=$anonymous")
        if (votes.isNotEmpty()) {
            values.add("votes=" + g6_2.c(votes))
        }
        return values.joinToString(separator = ", ", prefix = "Poll{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PollAdapter = PollAdapter(
            g_2.LENGTH_DELIMITED,
            w_2.a(Poll::class.java),
            r_2.PROTO_3,
            null
        )
    }
}
