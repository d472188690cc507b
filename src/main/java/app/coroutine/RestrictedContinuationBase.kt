package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A continuation of a coroutine with restricted suspension: its context is always empty, and a
 * completion with any other context is rejected.
 */
abstract class RestrictedContinuationBase(
    completion: Continuation<Any?>?
) : ContinuationBase(completion, EmptyCoroutineContext) {
    init {
        require(completion == null || completion.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }
}
