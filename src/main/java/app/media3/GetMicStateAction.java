package app.media3;

import app.bridge.t5_2;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

/**
 * Returns the microphone producer from the map, or null.
 */
public final class GetMicStateAction extends W7.j_2 implements g8.p_2 {
    public Object map;

    public GetMicStateAction(int i, U7.c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        GetMicStateAction getMicStateAction = new GetMicStateAction(2, continuation);
        getMicStateAction.map = obj;
        return getMicStateAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetMicStateAction) create((Map<MediaSource, Producer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        // Null means either no MIC key or a null value. The map is only read.
        return ((Map) map).get(MediaSource.MIC);
    }

}
