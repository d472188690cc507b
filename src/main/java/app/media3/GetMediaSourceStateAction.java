package app.media3;

import app.bridge.t5_2;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

/**
 * Reads the producer for one media source without changing the map.
 */
public final class GetMediaSourceStateAction extends W7.j_2 implements g8.p_2 {
    public Object map;
    public final MediaSource $mode;

    public GetMediaSourceStateAction(MediaSource mediaSource, U7.c_2 continuation) {
        super(2, continuation);
        $mode = mediaSource;
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        GetMediaSourceStateAction getMediaSourceStateAction = new GetMediaSourceStateAction($mode, continuation);
        getMediaSourceStateAction.map = obj;
        return getMediaSourceStateAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetMediaSourceStateAction) create((Map<MediaSource, Producer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        // Returns null both when the source is absent and when it maps to null; containsKey tells
        // the two apart.
        return ((Map) map).get($mode);
    }

}
