/*
 * Reports whether a map of media sources to producers has a SCREENSHARE_VIDEO key, and returns a
 * boxed Boolean. create stores the map in a new copy with arity 2, and invoke runs that copy with
 * Unit.
 */
package app.media3;

import kotlin.ResultKt;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

public final class HasScreenShareAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object map;

    public HasScreenShareAction(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the two arguments of invoke: the map and the continuation.
        HasScreenShareAction hasScreenShareAction = new HasScreenShareAction(2, continuation);
        hasScreenShareAction.map = obj;
        return hasScreenShareAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HasScreenShareAction) create((Map<MediaSource, Producer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Tests key presence only, so a SCREENSHARE_VIDEO entry bound to null still gives true. A
        // map holding only CAM and MIC gives false.
        return ((Map) map).containsKey(MediaSource.SCREENSHARE_VIDEO);
    }

}
