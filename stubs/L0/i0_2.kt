// Stand-in for AndroidX DataStore's InterProcessCoordinator: b = lock(block).
package L0

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class i0_2 {
    private val mutex = Mutex()

    /**
     * Locks only an in-memory mutex, so other processes are not excluded, unlike DataStore's
     * multi-process coordinator, which also takes a file lock.
     */
    suspend fun b(block: Function1<Continuation<Any?>, Any?>): Any? = mutex.withLock {
        suspendCoroutineUninterceptedOrReturn { continuation -> block.invoke(continuation) }
    }
}
