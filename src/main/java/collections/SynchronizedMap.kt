package collections

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * Sets of entries kept per peer id. A peer-id change copies a set to the new id under [lock] and
 * then drops the old id with [removePeer].
 */
class SynchronizedMap {
    @JvmField
    val peers: MutableMap<String, MutableSet<Any?>> = ConcurrentHashMap()

    @JvmField
    val lock = ReentrantLock()

    fun removePeer(peerId: String) {
        peers.remove(peerId)
    }
}
