/*
 * Pairs a peer id with an integer priority, with equality and copy provided by the data class.
 */
package app.participant

data class PeerWithPriority(val peerId: String, val priority: Int)
