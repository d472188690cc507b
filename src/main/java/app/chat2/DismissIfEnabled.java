/*
 * Coroutine block bound to a RealtimeChatController that may dispatch a ClientSetupHandler action
 * based on the controller's self participant. create builds a fresh copy per run, and invoke runs
 * that copy to the end with Unit and returns Unit without ever suspending.
 */
package app.chat2;

import app.bridge.FailureResults;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.functions.TwoArgFunction;
import app.stage.ClientSetupHandler;
import coroutine.context.Continuation;
import coroutine.internal.ContinuationImpl;
import kotlin.Unit;

public final class DismissIfEnabled extends ContinuationImpl implements TwoArgFunction {
    public final RealtimeChatController owner;

    public DismissIfEnabled(RealtimeChatController owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DismissIfEnabled(this.owner, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // The receiver must be Unit and the second argument a Continuation, or the casts throw
        // ClassCastException.
        DismissIfEnabled send = (DismissIfEnabled) create((Unit) receiver, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        send.invokeSuspend(unit);
        return unit;
    }

    // Dispatches event 5 only while the self participant's state is enabled.
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure carried by the incoming value is rethrown before any controller state is read.
        FailureResults.throwOnFailure(result);
        // The flag is read again on every run, so a change made between runs is seen by the next
        // run.
        if (this.owner.selfParticipant.state.enabled) {
            this.owner.dispatchAction(new ClientSetupHandler(5));
        }
        return Unit.INSTANCE;
    }
}
