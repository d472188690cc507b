/*
 * Returns the producer that a map of media sources holds for the source chosen at construction.
 * create carries that source into a new copy and stores the received map there.
 */
package app.media3;

import kotlin.ResultKt;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

public final class GetMediaSourceStateAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object map;
    public final MediaSource $mode;

    public GetMediaSourceStateAction(MediaSource mediaSource, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        $mode = mediaSource;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The map reaches the body only through the copy made here. This instance's own map field
        // is not set by create.
        GetMediaSourceStateAction getMediaSourceStateAction = new GetMediaSourceStateAction($mode, continuation);
        getMediaSourceStateAction.map = obj;
        return getMediaSourceStateAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetMediaSourceStateAction) create((Map<MediaSource, Producer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Gives null for an absent source. For example, a map with only MIC and CAM entries and a
        // SCREENSHARE_VIDEO mode returns null.
        return ((Map) map).get($mode);
    }

}
