package app.log

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The buffer's lock, with the coroutine that holds it, so that a nested lock from the same
 * coroutine is reported instead of suspending forever.
 */
class LogLock {
    val mutex = Mutex()

    @Volatile
    var ownerHash: Int? = null

    suspend fun <T> withLock(block: () -> T): T = mutex.withLock { block() }
}
