/*
 * Keeps resume state for a suspended RealtimeSfuClient.closeConsumers call. It holds the client,
 * the step label, an int index, a Collection and several object slots.
 */
package app.media3;

import java.util.Collection;

public final class ParticipantsStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient client;
    public Object key;
    public Object result;
    public Object state;
    public Object target;
    public Object item;
    public Collection value;
    public int label;
    public int index;

    public ParticipantsStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value goes into state, not result.
        state = obj;
        // Setting the sign bit keeps the low bits, so label 2 becomes Integer.MIN_VALUE + 2.
        label |= Integer.MIN_VALUE;
        return client.closeConsumers(null, null, this);
    }

}
