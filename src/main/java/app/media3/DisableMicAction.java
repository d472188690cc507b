/*
 * Coroutine body that turns off the local microphone. It writes a log line, removes the MIC
 * producer, stops the client's voice activity detector if one is set, then clears that field.
 * create and invoke build and run a new copy bound to the same client.
 */
package app.media3;

import kotlin.ResultKt;
import app.log.BatchLogger;
import app.producer.MediaSource;
import vad.VoiceActivityDetector;

public final class DisableMicAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final RealtimeSfuClient client;

    public DisableMicAction(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new DisableMicAction(client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DisableMicAction) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        BatchLogger.log("DorraDorSfuClient::disableMic::", null);
        client.removeProducer(MediaSource.MIC, null);
        // The detector is read into a local variable, so the null check and stop() act on the same
        // object even if the field changes between them.
        VoiceActivityDetector voiceActivityDetector = client.audioHandler;
        if (voiceActivityDetector != null) {
            voiceActivityDetector.stop();
        }
        // The field is cleared after stopping, so a later disable finds null and skips stop(). The
        // clear also runs when no detector was set.
        client.audioHandler = null;
        return kotlin.Unit.INSTANCE;
    }
}
