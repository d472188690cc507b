package app.media3;

import app.bridge.t5_2;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

/**
 * Reports whether the producer map has a camera entry.
 */
public final class HasCameraAction extends W7.j_2 implements g8.p_2 {
    public Object map;

    public HasCameraAction(int i, U7.c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        HasCameraAction hasCameraAction = new HasCameraAction(2, continuation);
        hasCameraAction.map = obj;
        return hasCameraAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HasCameraAction) create((Map<MediaSource, Producer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        // containsKey is true even when the CAM entry maps to null, unlike a null check on get.
        return ((Map) map).containsKey(MediaSource.CAM);
    }

}
