/*
 * Coroutine block that hands a Result's outcome to a ResultCallback. info and callback are
 * captured once. create clones them into a new instance with the given completion, and invoke runs
 * the clone to the end immediately with Unit, so it returns Unit without suspending.
 */
package app.chat2;

import app.bridge.FailureResults;
import app.callback.ResultCallback;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import app.functions.TwoArgFunction;
import app.media.UnsupportedJsonException;
import app.result.Failure;
import app.result.Result;
import app.result.Success;
import coroutine.context.Continuation;
import coroutine.internal.ContinuationImpl;
import kotlin.Unit;

// Passes the error of a Result to the callback, or null on success.
public final class ImageResultDispatch extends ContinuationImpl implements TwoArgFunction {
    public final Result info;
    public final ResultCallback callback;

    public ImageResultDispatch(Result info, ResultCallback callback, Continuation completion) {
        super(2, completion);
        this.info = info;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Only info and callback are carried into the clone, and the value argument plays no part.
        return new ImageResultDispatch(this.info, this.callback, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // The casts need a CoroutineScope receiver and a Continuation, or they fail with
        // ClassCastException.
        ImageResultDispatch dispatch = (ImageResultDispatch) create((CoroutineScope) receiver, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        dispatch.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure inside the resumed value surfaces as an exception before the callback runs.
        FailureResults.throwOnFailure(result);
        Result info = this.info;
        // Example: Success calls callback.invoke(null), and Failure with exception e calls
        // callback.invoke(e).
        if (info instanceof Success) {
            this.callback.invoke(null);
        } else if (info instanceof Failure) {
            this.callback.invoke(((Failure) info).exception);
        } else {
            // Any other Result subtype throws UnsupportedJsonException, so the callback is
            // skipped.
            throw new UnsupportedJsonException();
        }
        return Unit.INSTANCE;
    }
}
