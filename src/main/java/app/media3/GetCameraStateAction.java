/*
 * Returns the producer that a map of media sources holds under MediaSource.CAM. create keeps the
 * map in a new copy built with arity 2, and invoke runs that copy with Unit.
 */
package app.media3;

import kotlin.ResultKt;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

public final class GetCameraStateAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object map;

    /**
     * The int goes straight to SuspendLambda as the lambda's arity. create always passes 2, for
     * the map and continuation pair.
     */
    public GetCameraStateAction(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        GetCameraStateAction getCameraStateAction = new GetCameraStateAction(2, continuation);
        getCameraStateAction.map = obj;
        return getCameraStateAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetCameraStateAction) create((Map<MediaSource, Producer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Only reads the map. A missing CAM key and a CAM key bound to null both give null.
        return ((Map) map).get(MediaSource.CAM);
    }

}
