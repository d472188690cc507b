/*
 * Holds one poll and flattens it into nested hash maps, turning each option and each of its votes
 * into its own map of plain values.
 */
package app.poll

data class Poll(
    val id: String,
    val question: String,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val createdBy: String,
    val options: List<PollOption>,
    val voted: List<Any?>,
) {
    fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "id" to id,
            "question" to question,
            "anonymous" to anonymous,
            "hideVotes" to hideVotes,
            "createdBy" to createdBy,
            "options" to options.map {
                hashMapOf(
                    "text" to it.text,
                    "votes" to it.votes.map { vote ->
                        hashMapOf(
                            "id" to vote.id,
                            "name" to vote.name,
                        )
                    },
                    "count" to it.count,
                )
            },
            "voted" to voted,
        )
    }
}
