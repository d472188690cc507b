package app.media3;

import app.bridge.t5_2;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

/**
 * Reports whether the map holds a screen share video producer.
 */
public final class HasScreenShareAction extends W7.j_2 implements g8.p_2 {
    public Object map;

    public HasScreenShareAction(int i, U7.c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        HasScreenShareAction hasScreenShareAction = new HasScreenShareAction(2, continuation);
        hasScreenShareAction.map = obj;
        return hasScreenShareAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HasScreenShareAction) create((Map<MediaSource, Producer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        // Only SCREENSHARE_VIDEO is checked. The result is true even when its value is null.
        return ((Map) map).containsKey(MediaSource.SCREENSHARE_VIDEO);
    }

}
