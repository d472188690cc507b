/*
 * Holds a peer id with its priority as a value type, so equality, hashing and text output all use
 * both fields.
 */
package app.media3

class PeerPriority(val peerId: String, val priority: Int){

    override fun equals(other: Any?): Boolean {
        // Same instance?
        if (this === other) return true

        // Same class?
        if (other !is PeerPriority) return false

        // Compare fields
        return peerId == other.peerId &&
                priority == other.priority
    }

    override fun hashCode(): Int {
        var result = peerId.hashCode()
        // Uses the usual 31-multiplier combination, so objects that are equal on both fields get
        // equal hashes.
        result = 31 * result + priority
        return result
    }

    override fun toString(): String {
        return "PeerPriorityObject(peerId=$peerId, priority=$priority)"
    }
}
