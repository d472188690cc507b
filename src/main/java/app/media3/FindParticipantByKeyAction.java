/*
 * Returns the consumer that a map of consumer ids holds under the key built from a call id. The id
 * is fixed at construction, and create stores the map in a new copy that keeps the id.
 */
package app.media3;

import kotlin.ResultKt;
import app.consumer.Consumer;
import app.consumer.ConsumerId;

import java.util.Map;

public final class FindParticipantByKeyAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object map;
    public final String $callId;

    public FindParticipantByKeyAction(String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        $callId = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        FindParticipantByKeyAction findParticipantByKeyAction = new FindParticipantByKeyAction($callId, continuation);
        findParticipantByKeyAction.map = obj;
        return findParticipantByKeyAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to Map, so any other type throws ClassCastException before
        // create runs.
        return ((FindParticipantByKeyAction) create((Map<ConsumerId, Consumer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Read-only lookup. A key with no entry and a key bound to null both give null, so callers
        // cannot tell the two cases apart.
        return ((Map) map).get(ConsumerKeys.consumerKey($callId));
    }

}
