// Short name of kotlinx.coroutines' Mutex: c = lock, e = unlock(owner).
package D8

import kotlinx.coroutines.sync.Mutex

class d_2 {
    private val mutex = Mutex()

    suspend fun c() = mutex.lock(null)

    fun e(owner: Any?) = mutex.unlock(owner)
}
