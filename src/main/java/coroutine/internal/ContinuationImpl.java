package coroutine.internal;

import coroutine.context.Continuation;
import coroutine.context.CoroutineContext;

/**
 * Base of a suspending lambda's state machine: [arity] counts its parameters with the
 * continuation, and it runs in its completion's context.
 */
public abstract class ContinuationImpl extends CreatableContinuation {
    public final int arity;

    public ContinuationImpl(int arity, Continuation completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }
}
