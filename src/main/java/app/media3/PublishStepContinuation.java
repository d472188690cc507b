/*
 * Keeps the client, the resumed value and the step label for a suspended
 * RealtimeSfuClient.muteSelfVideo call.
 */
package app.media3;

public final class PublishStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient $client;
    public Object result;
    public int label;

    public PublishStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        $client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets only the sign bit, so label 1 becomes Integer.MIN_VALUE + 1 and the low bits stay
        // the same.
        label |= Integer.MIN_VALUE;
        return $client.muteSelfVideo(this);
    }

}
