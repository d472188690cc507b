package app.media3;

import app.bridge.t5_2;
import app.log.BatchLogger;
import app.producer.MediaSource;

/**
 * Stops publishing the camera by removing the CAM producer.
 */
public final class DisableCameraAction extends W7.j_2 implements g8.p_2 {
    public final RealtimeSfuClient client;

    public DisableCameraAction(RealtimeSfuClient realtimeSfuClient, U7.c_2 continuation) {
        super(2, continuation);
        client = realtimeSfuClient;
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        // The obj passed to create is ignored; only the client given at construction is used.
        return new DisableCameraAction(client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DisableCameraAction) create((app.context.B_2) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        // The log line comes first, so it is written even if removeProducer throws.
        BatchLogger.log("DorraDorSfuClient::disableCam::", null);
        client.removeProducer(MediaSource.CAM, null);
        return Q7.y_2.a;
    }

}
