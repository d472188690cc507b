/*
 * Keeps the client, the resumed value and the step label for a suspended
 * RealtimeSfuClient.leaveCall call.
 */
package app.media3;

public final class ReconnectStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient $client;
    public Object result;
    public int label;

    public ReconnectStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        $client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets only the sign bit and keeps the low bits, so label 1 becomes Integer.MIN_VALUE + 1.
        label |= Integer.MIN_VALUE;
        return $client.leaveCall(this);
    }

}
