/*
 * Keeps resume state for a suspended RealtimeSfuClient.shareMic call: the client, the resumed
 * value, a saved AndroidPlatform, a Producer, a MediaTrack and the step label.
 */
package app.media3;

import app.platform.AndroidPlatform;
import app.plugin3.MediaTrack;
import app.producer.Producer;

public final class SenderStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RealtimeSfuClient client;
    public Object result;
    public AndroidPlatform sender;
    public Producer source;
    public MediaTrack transceiver;
    public int label;

    public SenderStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit and keeps the low bits, so label 2 becomes Integer.MIN_VALUE + 2.
        label |= Integer.MIN_VALUE;
        return client.shareMic(null, this);
    }

}
