/*
 * Builds and starts coroutines for functions of type TwoArgFunction. createCoroutineUnintercepted
 * lets a function that is a CreatableContinuation build its own continuation. Otherwise it wraps
 * the function in UndispatchedCoroutine when the completion's context is EmptyCoroutineContext,
 * and in DispatchedCoroutine when it is not. startCoroutine wraps the completion in the same way
 * and calls the function at once. intercepted uses an InterceptableContinuation's own interception
 * and otherwise hands back the receiver.
 */
package app.bridge

import app.coroutine.ContextContinuation
import W7.CreatableContinuation
import app.coroutine.DispatchedCoroutine
import app.coroutine.EmptyContinuation
import app.coroutine.InterceptableContinuation
import app.coroutine.UndispatchedCoroutine
import app.functions.TwoArgFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal fun <T> TwoArgFunction.createCoroutineUnintercepted(
    probeCompletion: Continuation<T>,
    completion: Continuation<T?>
): Continuation<T> {
    if (this is CreatableContinuation) {
        return create(probeCompletion, completion)
    }
    val context = completion.context
    // The check is by identity, so only the EmptyCoroutineContext singleton picks the undispatched
    // path.
    return if (context === EmptyCoroutineContext) {
        UndispatchedCoroutine(completion, probeCompletion, this)
    } else {
        DispatchedCoroutine(completion, context, this, probeCompletion)
    }
}

internal val coroutineSuspended: Any
    get() = COROUTINE_SUSPENDED

internal fun <T> Continuation<T>.intercepted(): Continuation<T> {
    // Any other continuation type, or a null result from intercepted(), falls back to the receiver
    // itself.
    val continuation = (this as? InterceptableContinuation)?.intercepted()
    return continuation ?: this
}

internal fun <T> TwoArgFunction.startCoroutine(
    receiver: T?,
    completion: Continuation<T?>
): Any? {
    val context = completion.context
    // The completion is wrapped according to whether it carries a context of its own.
    val continuation = if (context === EmptyCoroutineContext) {
        EmptyContinuation(completion)
    } else {
        ContextContinuation(completion, context)
    }
    return invoke(receiver, continuation)
}
