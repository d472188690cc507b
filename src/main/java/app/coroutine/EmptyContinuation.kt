package app.coroutine

import app.bridge.rethrowIfFailure
import kotlin.coroutines.Continuation

/** Wraps a completion with an empty context: each result passes straight on to it. */
@Suppress("UNCHECKED_CAST")
class EmptyContinuation(completion: Continuation<*>) :
    RestrictedContinuationBase(completion as Continuation<Any?>) {
    override fun invokeSuspend(result: Any?): Any? {
        result.rethrowIfFailure()
        return result
    }
}
