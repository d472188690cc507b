package app.media3;

import app.plugin3.MediaTrack;

public final class TransceiverStepContinuation extends W7.c_2 {
    public final RealtimeSfuClient client;
    public Object result;
    public MediaTrack transceiver;
    public int label;

    public TransceiverStepContinuation(RealtimeSfuClient realtimeSfuClient, W7.c_2 continuation) {
        super(continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // The transceiver field is kept here across the call; label 1 becomes -2147483647.
        label |= Integer.MIN_VALUE;
        return client.shareCam(null, this);
    }

}
