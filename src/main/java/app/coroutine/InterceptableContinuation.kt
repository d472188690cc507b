package app.coroutine

import kotlin.coroutines.Continuation

/** A continuation that can give its dispatcher-wrapped form, or null when it has none. */
interface InterceptableContinuation {
    fun intercepted(): Continuation<Any?>?
}
