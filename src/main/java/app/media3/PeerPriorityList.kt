package app.media3

/**
 * Ordered peer ids; peersById and peerOrder must always hold exactly the same ids.
 */
class PeerPriorityList : Iterable<String> {

    internal val peerOrder = mutableListOf<String>()
    internal val peersById = mutableMapOf<String, PeerPriority>()

    fun indexOfPeer(peerId: String): Int {
        return if (peersById.containsKey(peerId)) {
            // Linear scan over the order list; unknown peers return -1 without scanning.
            peerOrder.indexOf(peerId)
        } else {
            -1
        }
    }

    /**
     * Inserts a peer at the desired 1-based priority, clamped to the list bounds.
     * A peer that already exists is removed and inserted again.
     * Returns the index where the peer was inserted, or -1 if an existing peer kept its index.
     * @param priority Desired 1-based position
     * @param peerId Unique peer identifier
     */
    fun addPeer(priority: Int, peerId: String): Int {
        // Check if peer already exists
        if (peersById.containsKey(peerId)) {
            // Get the old index first
            val oldIndex = indexOfPeer(peerId)
            // Remove the peer before inserting it again
            if (peersById.containsKey(peerId)) {
                val index = indexOfPeer(peerId)
                peersById.remove(peerId)
                // Removes from both collections so the recursive call below sees a brand-new peer.
                peerOrder.removeAt(index)
            }
            // The peer is now absent, so this call takes the insert path and recursion stops after
            // one level.
            val lastIndex = addPeer(priority, peerId)
            // Returns -1 when reinsertion lands at the same index as before.
            if (oldIndex != lastIndex){
                return lastIndex
            } else {
                return -1
            }
        }

        // Create and store the PeerPriority object
        peersById[peerId] = PeerPriority(peerId, priority)

        // Convert the 1-based priority to an index within the list bounds
        val insertIndex = (priority - 1).coerceIn(0, peerOrder.size)

        // Insert the peer
        peerOrder.add(insertIndex, peerId)

        // The stored priority stays unclamped; the index is clamped: priority 0 gives 0, priority
        // 10 with 3 peers gives 3.
        return indexOfPeer(peerId)
    }

    override fun toString(): String {
        return peerOrder.toString()
    }

    /**
     * Iterates in list order; changing the list while iterating throws
     * ConcurrentModificationException.
     */
    override fun iterator(): Iterator<String> = peerOrder.iterator()
}
