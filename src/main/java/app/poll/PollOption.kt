/*
 * Holds one poll option with hand-written value equality.
 */
package app.poll

class PollOption(val text: String, val count: Int, val votes: List<PollVote>) {
    /**
     * Options are equal only when text, votes and count all match; hashCode mixes the same three
     * fields, so equal options hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PollOption) return false
        if (text != other.text) return false
        if (votes != other.votes) return false
        return count == other.count
    }

    override fun hashCode(): Int = (text.hashCode() * 31 + votes.hashCode()) * 31 + count

    override fun toString(): String = "PollOption(text=$text, votes=$votes, count=$count)"
}
