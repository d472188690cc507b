/*
 * Coroutine base whose context is always EmptyCoroutineContext. The constructor rejects any
 * completion with a different context, and the final getContext always returns that empty context.
 */
package coroutine.internal;

import coroutine.context.Continuation;
import coroutine.context.CoroutineContext;
import coroutine.context.EmptyCoroutineContext;

// Base for coroutines with restricted suspension, requiring an empty context.
public abstract class RestrictedContinuation extends CreatableContinuation {

    public RestrictedContinuation(Continuation completion) {
        super(completion);
        // A null completion passes. Otherwise the context is compared by identity with the
        // singleton INSTANCE, so an equal but distinct empty context is rejected.
        if (completion != null && (completion.getContext() != EmptyCoroutineContext.INSTANCE)) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
