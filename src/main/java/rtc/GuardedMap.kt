package rtc

import app.log.BatchLogger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex

/**
 * A map whose every read and write runs under one coroutine mutex. The mutex is not reentrant:
 * a coroutine that already holds it and asks again is refused with IllegalStateException instead
 * of waiting forever. [ownerHash] is the holder's context hash while the mutex is held.
 */
class GuardedMap<K, V>(val kind: Int) {
    val mutex = Mutex()

    @Volatile
    var ownerHash: Int? = null

    private val map = LinkedHashMap<K, V>()

    suspend fun <R> withLock(block: suspend (MutableMap<K, V>) -> R): R {
        val hash = coroutineContext.hashCode()
        if (ownerHash == hash) {
            val message = "Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls."
            val e = IllegalStateException(message)
            BatchLogger.error(message, e)
            throw e
        }
        mutex.lock()
        try {
            ownerHash = hash
            return block(map)
        } finally {
            ownerHash = null
            mutex.unlock()
        }
    }
}
