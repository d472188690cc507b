package coroutine.internal;

import java.io.Serializable;

import coroutine.context.Continuation;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Base of the state-machine continuations of suspending code: resuming runs invokeSuspend, and a
 * result that is not a suspension is handed on to the completion, walking up the chain of
 * CreatableContinuations in a loop rather than by recursion.
 */
public abstract class CreatableContinuation implements Continuation, Serializable {
    public final Continuation completion;

    public CreatableContinuation(Continuation completion) {
        this.completion = completion;
    }

    /**
     * Runs the next step with the value or failure resumed with; returns the result, or
     * COROUTINE_SUSPENDED when the step suspended.
     */
    protected abstract Object invokeSuspend(Object result);

    /** Makes a new continuation for another run; only suspend lambdas support it. */
    public Continuation create(Object value, Continuation completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public final void resumeWith(Object result) {
        CreatableContinuation current = this;
        Object param = result;
        while (true) {
            Continuation completion = current.completion;
            if (completion == null) {
                throw new IllegalStateException("Trying to resume continuation without completion");
            }
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
            } catch (Throwable exception) {
                outcome = ResultKt.createFailure(exception);
            }
            if (completion instanceof CreatableContinuation) {
                current = (CreatableContinuation) completion;
                param = outcome;
            } else {
                completion.resumeWith(outcome);
                return;
            }
        }
    }
}
