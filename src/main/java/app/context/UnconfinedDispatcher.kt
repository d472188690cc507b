package app.context

import kotlin.coroutines.CoroutineContext

/**
 * The dispatcher that runs a coroutine in whatever thread resumes it: it never needs to dispatch,
 * so dispatch itself is not supported.
 */
object UnconfinedDispatcher : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        throw UnsupportedOperationException("limitedParallelism is not supported for Dispatchers.Unconfined")
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        throw UnsupportedOperationException(
            "Dispatchers.Unconfined.dispatch function can only be used by the yield function. " +
                "If you wrap Unconfined dispatcher in your code, make sure you properly delegate " +
                "isDispatchNeeded and dispatch calls."
        )
    }

    override fun <T> interceptContinuation(continuation: kotlin.coroutines.Continuation<T>): kotlin.coroutines.Continuation<T> =
        continuation

    override fun toString(): String = "Dispatchers.Unconfined"
}
