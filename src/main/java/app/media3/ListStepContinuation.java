/*
 * Keeps resume state for a suspended RealtimeSfuClient.createTransports call: the client, the
 * resumed value, a saved topology list and the step label.
 */
package app.media3;

import java.util.List;

public final class ListStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient client;
    public Object result;
    public List topology;
    public int label;

    public ListStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit and leaves the low bits as they are, so label 3 becomes
        // Integer.MIN_VALUE + 3.
        label |= Integer.MIN_VALUE;
        return client.createTransports(this);
    }

}
