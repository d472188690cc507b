/*
 * Appends one RtkLog to BatchLogger's shared buffer while holding BatchLogger's mutex, and for
 * Error level also starts a background flush. Before locking it compares the current coroutine
 * context's hash with the hash recorded on the lock; on a match it logs and throws
 * IllegalStateException instead of suspending. The record's id comes from
 * BatchLogger.channel.getAndIncrement and its timestamp text from BatchLogger.describeFormat.
 */
package app.log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

class LockedLogLambda(
    private val level: LogLevel2,
    private val message: String,
    private val attrs: Map<String, String>?,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val lock = BatchLogger.mutex
        // The lock is not reentrant: a second acquisition from the same coroutine would suspend forever
        val ownerHash = coroutineContext.hashCode()
        val currentOwner = lock.ownerHash
        if (currentOwner != null && currentOwner == ownerHash) {
            val error = IllegalStateException("Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.")
            BatchLogger.logError(
                "Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.",
                error,
            )
            throw error
        }
        lock.ownerHash = ownerHash
        try {
            lock.mutex.lock()
            try {
                // The id counter is advanced inside the lock, so for appends made here ids follow
                // buffer order.
                BatchLogger.buffer.add(
                    RtkLog(
                        BatchLogger.channel.getAndIncrement(),
                        message,
                        BatchLogger.describeFormat(),
                        level,
                        attrs,
                    )
                )
            } finally {
                lock.mutex.unlock()
            }
        } finally {
            lock.ownerHash = null
        }
        if (level == LogLevel2.Error) {
            // The flush runs in BatchLogger's own scope, not the passed one, so the caller does
            // not wait for it, and any Exception it throws is swallowed.
            BatchLogger.scope.launch() {
                try {
                    BatchLogger.flush(true)
                } catch (e: Exception) {}
            }
        }
    }
}
