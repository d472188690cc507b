/*
 * Keeps resume state for a suspended RealtimeSfuClient.closeProducer call: the client, a saved
 * SessionDescription, a saved Function2, the resumed value and the step label.
 */
package app.media3;

import com.shepeliev.webrtckmp.SessionDescription;

public final class ConnectStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SessionDescription $waitForResumeResponse$2;
    public Object result;
    public int label;
    public final RealtimeSfuClient client;
    public kotlin.jvm.functions.Function2 storedReject;

    public ConnectStepContinuation(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the sign bit and keeps the step number in the low bits, so 1 becomes
        // Integer.MIN_VALUE + 1. closeProducer is then re-entered with three nulls.
        label |= Integer.MIN_VALUE;
        return client.closeProducer(null, null, null, this);
    }

}
