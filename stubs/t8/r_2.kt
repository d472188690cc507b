// Short name of kotlinx.coroutines' CompletableDeferred: A = isCompleted, R = complete, v = invokeOnCompletion.
package t8

import kotlinx.coroutines.CompletableDeferred

class r_2 : u0_2 {
    @JvmField val deferred = CompletableDeferred<Any?>()

    fun A(): Boolean = deferred.isCompleted

    override fun R(value: Any?): Boolean = deferred.complete(value)

    override fun v(handler: Function1<Throwable?, Unit>): Any? = deferred.invokeOnCompletion(handler)
}
