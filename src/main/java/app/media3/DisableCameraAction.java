/*
 * Coroutine body that turns off the local camera. It writes a log line, removes the CAM producer
 * from the client and returns Unit. create makes a new copy bound to the same client, and invoke
 * runs that copy with Unit as the resume value.
 */
package app.media3;

import kotlin.ResultKt;
import app.log.BatchLogger;
import app.producer.MediaSource;

public final class DisableCameraAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final RealtimeSfuClient client;

    public DisableCameraAction(RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new DisableCameraAction(client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DisableCameraAction) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before anything is logged or removed.
        ResultKt.throwOnFailure(obj);
        BatchLogger.log("DorraDorSfuClient::disableCam::", null);
        // The second argument is null. Nothing here checks that a CAM producer existed or waits
        // for the removal to finish.
        client.removeProducer(MediaSource.CAM, null);
        return kotlin.Unit.INSTANCE;
    }

}
