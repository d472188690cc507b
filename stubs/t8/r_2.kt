// Short name of kotlinx.coroutines' CompletableDeferred: A = isCompleted, R = complete, v = invokeOnCompletion.
package t8

import kotlinx.coroutines.CompletableDeferred

class r_2 : u0_2 {
    @JvmField val deferred = CompletableDeferred<Any?>()

    fun A(): Boolean = deferred.isCompleted

    override fun R(value: Any?): Boolean = deferred.complete(value)

    override fun v(handler: Function1<Throwable?, Unit>): Any? = deferred.invokeOnCompletion(handler)

    // CallbackHandler (plugin2): y = cancel, f0 = completeExceptionally.
    fun y(cause: Throwable?): Boolean {
        deferred.cancel(kotlinx.coroutines.CancellationException(cause?.message, cause))
        return true
    }

    fun f0(exception: Throwable): Boolean = deferred.completeExceptionally(exception)
}
