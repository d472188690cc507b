/*
 * Keeps the client, the resumed value and the step label for a suspended
 * RealtimeSfuClient.runProducerTask call.
 */
package app.media3;

public final class JoinStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient client;
    public Object result;
    public int label;

    public JoinStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit and keeps the step in the low bits, so 1 becomes Integer.MIN_VALUE +
        // 1.
        label |= Integer.MIN_VALUE;
        return client.runProducerTask(null, null, null, this);
    }

}
