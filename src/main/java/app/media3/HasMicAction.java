/*
 * Reports whether a map of media sources to producers has a MIC key, and returns a boxed Boolean.
 * create stores the map in a new copy with arity 2, and invoke runs that copy.
 */
package app.media3;

import kotlin.ResultKt;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

public final class HasMicAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object map;

    public HasMicAction(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The map arrives as create's first argument and is kept only on the new copy.
        HasMicAction hasMicAction = new HasMicAction(2, continuation);
        hasMicAction.map = obj;
        return hasMicAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HasMicAction) create((Map<MediaSource, Producer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // True even for an entry MIC=null, because only key presence is tested. An empty map gives
        // false.
        return ((Map) map).containsKey(MediaSource.MIC);
    }

}
