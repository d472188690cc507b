/*
 * Removes the producer stored under a chosen media source from a map and returns the removed
 * producer, or null if none was stored. The source is fixed at construction, and create keeps it
 * in a new copy that also stores the map.
 */
package app.media3;

import kotlin.ResultKt;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

public final class RemoveParticipantAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object map;
    public final MediaSource $mode;

    public RemoveParticipantAction(MediaSource mediaSource, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        $mode = mediaSource;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The map received here is the one that gets changed, because create saves it on the new
        // copy.
        RemoveParticipantAction removeParticipantAction = new RemoveParticipantAction($mode, continuation);
        removeParticipantAction.map = obj;
        return removeParticipantAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoveParticipantAction) create((Map<MediaSource, Producer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The map must support remove. For example, with {CAM=p, MIC=q} and mode CAM, this returns
        // p and leaves {MIC=q}.
        return ((Map) map).remove($mode);
    }

}
