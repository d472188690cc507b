/*
 * A request to create a poll, carrying the question, the option strings, the anonymous and
 * hide-votes flags, and an optional creator name and user id, plus unknown fields from k_2.
 * Equality, a hash cached in Z and a labelled toString are all derived from these values, and
 * ADAPTER ties the class to NewPollRequestAdapter.
 */
package app.polls

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import app.camera.StringConcat
import kotlin.jvm.internal.w_2
import buffer.j_2

class NewPollRequest(
    @JvmField val question: String,
    options: List<String>,
    @JvmField val anonymous: Boolean,
    @JvmField val hideVotes: Boolean,
    @JvmField val createdBy: String?,
    @JvmField val createdByUserId: String?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val options: List<String> = g6_2.a("options", options)

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is NewPollRequest -> false
        a() != other.a() -> false
        question != other.question -> false
        options != other.options -> false
        anonymous != other.anonymous -> false
        hideVotes != other.hideVotes -> false
        createdBy != other.createdBy -> false
        createdByUserId != other.createdByUserId -> false
        else -> true
    }

    override fun hashCode(): Int {
        val cachedHashCode = Z
        if (cachedHashCode == 0) {
            // Each step multiplies by 37 before adding the next field; null creator fields count
            // as 0. A result of 0 is not kept, since Z == 0 means not yet computed.
            val result = ((((((a().hashCode() * 37 + question.hashCode()) * 37 + options.hashCode()) * 37 + anonymous.hashCode()) * 37 + hideVotes.hashCode()) * 37 + (createdBy?.hashCode() ?: 0)) * 37 + (createdByUserId?.hashCode() ?: 0))
            Z = result
            return result
        }
        return cachedHashCode
    }

    override fun toString(): String {
        val parts = ArrayList<String>()
        val contest = question
        StringConcat.merge(contest, "question=", parts)
        // Both flags are always listed, options only when non-empty, and the creator fields only
        // when non-null.
        if (options.isNotEmpty()) {
            parts.add("options=" + g6_2.c(options))
        }
        parts.add("anonymous=$anonymous")
        parts.add("hide_votes=$hideVotes")
        createdBy?.let { StringConcat.merge(it, "created_by=", parts) }
        createdByUserId?.let { StringConcat.merge(it, "created_by_user_id=", parts) }
        return parts.joinToString(separator = ", ", prefix = "NewPollRequest{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: NewPollRequestAdapter = NewPollRequestAdapter(
            g_2.LENGTH_DELIMITED,
            w_2.a(NewPollRequest::class.java),
            r_2.PROTO_3,
            null
        )
    }
}
