/*
 * Keeps resume state for a suspended RealtimeSfuClient.shareCam call: the client, the resumed
 * value, a saved MediaTrack and the step label.
 */
package app.media3;

import app.plugin3.MediaTrack;

public final class TransceiverStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient client;
    public Object result;
    public MediaTrack transceiver;
    public int label;

    public TransceiverStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit and keeps the low bits, so label 1 becomes Integer.MIN_VALUE + 1.
        label |= Integer.MIN_VALUE;
        return client.shareCam(null, this);
    }

}
