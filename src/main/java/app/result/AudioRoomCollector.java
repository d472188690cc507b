/*
 * Coroutine block that reports a Result's outcome to a one-argument collector. The Result and
 * collector are set at construction. create duplicates them into a new instance, and invoke runs
 * the duplicate straight through with Unit and returns Unit, so it never suspends.
 */
package app.result;

import app.bridge.FailureResults;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import app.media.UnsupportedJsonException;
import coroutine.context.Continuation;
import coroutine.internal.ContinuationImpl;
import kotlin.Unit;

// Passes the error of a Result to the collector, or null on success.
public final class AudioRoomCollector extends ContinuationImpl implements TwoArgFunction {
    public final Result result;
    public final OneArgFunction collector;

    public AudioRoomCollector(Result result, OneArgFunction collector, Continuation completion) {
        super(2, completion);
        this.result = result;
        this.collector = collector;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value argument is ignored, and the duplicate keeps only result and collector.
        return new AudioRoomCollector(this.result, this.collector, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // A receiver that is not a CoroutineScope, or a second argument that is not a
        // Continuation, makes these casts throw ClassCastException.
        AudioRoomCollector collector = (AudioRoomCollector) create((CoroutineScope) receiver, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure in the resumed value is rethrown before the collector sees anything.
        FailureResults.throwOnFailure(result);
        Result info = this.result;
        // Example: Success calls collector.invoke(null), and Failure with exception e calls
        // collector.invoke(e).
        if (info instanceof Success) {
            this.collector.invoke(null);
        } else if (info instanceof Failure) {
            this.collector.invoke(((Failure) info).exception);
        } else {
            // A Result of any other subtype throws UnsupportedJsonException, and the collector is
            // not called.
            throw new UnsupportedJsonException();
        }
        return Unit.INSTANCE;
    }
}
