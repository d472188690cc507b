/*
 * Keeps the client, the resumed value and the step label for one suspended
 * RealtimeSfuClient.muteSelfAudio call.
 */
package app.media3;

public final class CloseStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient $client;
    public Object result;
    public int label;

    public CloseStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        $client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets only the sign bit and keeps the low bits, so label 2 becomes Integer.MIN_VALUE + 2.
        label |= Integer.MIN_VALUE;
        return $client.muteSelfAudio(this);
    }

}
