/*
 * Keeps resume state for a suspended RealtimeSfuClient.produceTrack call: the client, the resumed
 * value, a saved track object and the step label.
 */
package app.media3;

public final class TrackStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient client;
    public Object result;
    public Object track;
    public int label;

    public TrackStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit and keeps the low bits, so label 1 becomes Integer.MIN_VALUE + 1.
        label |= Integer.MIN_VALUE;
        return client.produceTrack(null, null, this);
    }

}
