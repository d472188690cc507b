package util

import kotlinx.coroutines.sync.Mutex

/** A mutex with the hash of the coroutine holding it, so a re-entry can be told from a wait. */
class CoroutineLock {
    val mutex = Mutex()

    @Volatile
    var ownerHash: Int? = null
}
