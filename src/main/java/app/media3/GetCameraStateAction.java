package app.media3;

import app.bridge.t5_2;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

/**
 * Returns the camera producer from the map, or null.
 */
public final class GetCameraStateAction extends W7.j_2 implements g8.p_2 {
    public Object map;

    public GetCameraStateAction(int i, U7.c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        GetCameraStateAction getCameraStateAction = new GetCameraStateAction(2, continuation);
        getCameraStateAction.map = obj;
        return getCameraStateAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetCameraStateAction) create((Map<MediaSource, Producer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        // Null means either no CAM key or a null value. The map is only read, never changed.
        return ((Map) map).get(MediaSource.CAM);
    }

}
