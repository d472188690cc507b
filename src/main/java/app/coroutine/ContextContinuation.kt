package app.coroutine

import app.bridge.rethrowIfFailure
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Wraps a completion that has a context of its own: each result passes straight on to it. */
@Suppress("UNCHECKED_CAST")
class ContextContinuation(completion: Continuation<*>, context: CoroutineContext) :
    ContinuationBase(completion as Continuation<Any?>, context) {
    override fun invokeSuspend(result: Any?): Any? {
        result.rethrowIfFailure()
        return result
    }
}
