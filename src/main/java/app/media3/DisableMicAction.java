package app.media3;

import app.bridge.t5_2;
import app.log.BatchLogger;
import app.producer.MediaSource;
import vad.VoiceActivityDetector;

public final class DisableMicAction extends W7.j_2 implements g8.p_2 {
    public final RealtimeSfuClient client;

    public DisableMicAction(RealtimeSfuClient realtimeSfuClient, U7.c_2 continuation) {
        super(2, continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        return new DisableMicAction(client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DisableMicAction) create((app.context.B_2) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        BatchLogger.log("DorraDorSfuClient::disableMic::", null);
        // The producer is removed before the voice detector is stopped.
        client.removeProducer(MediaSource.MIC, null);
        // Read once into a local so the null check and stop use the same reference.
        VoiceActivityDetector voiceActivityDetector = client.audioHandler;
        if (voiceActivityDetector != null) {
            voiceActivityDetector.stop();
        }
        // Cleared even when it was already null, so a second run skips stop.
        client.audioHandler = null;
        return Q7.y_2.a;
    }
}
