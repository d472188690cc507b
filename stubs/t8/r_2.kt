// Short name of kotlinx.coroutines' CompletableDeferred: A = isCompleted, R = complete.
package t8

import kotlinx.coroutines.CompletableDeferred

class r_2 {
    @JvmField val deferred = CompletableDeferred<Any?>()

    fun A(): Boolean = deferred.isCompleted

    fun R(value: Any?): Boolean = deferred.complete(value)
}
