/*
 * Keeps resume state for a suspended ProducerCloseCollector.handleProducerClose call. It holds the
 * collector, the resumed value, the step label and saved slots for an IdCache, a Producer, a
 * D8.d_2, a RealtimeSfuClient and two objects.
 */
package app.media3;

import app.producer.Producer;
import app.result.IdCache;

public final class SetupStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ProducerCloseCollector owner;
    public Object result;
    public Object state;
    public IdCache session;
    public Producer source;
    public D8.d_2 stream;
    public Object value;
    public int label;
    public RealtimeSfuClient track;

    public SetupStepContinuation(ProducerCloseCollector producerCloseCollector, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        owner = producerCloseCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets only the sign bit, so label 1 becomes Integer.MIN_VALUE + 1. The collector is then
        // re-entered with a null first argument.
        label |= Integer.MIN_VALUE;
        return owner.handleProducerClose(null, this);
    }

}
