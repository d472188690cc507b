/*
 * Lookup body run against a map of consumer ids to consumers. create stores the map it receives in
 * a new copy that keeps the call id. invokeSuspend returns the consumer stored under the key that
 * ConsumerKeys.consumerKey builds from that id.
 */
package app.media3;

import kotlin.ResultKt;
import app.consumer.Consumer;
import app.consumer.ConsumerId;

import java.util.Map;

public final class FindParticipantAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object map;
    public final String $callId;

    public FindParticipantAction(String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        $callId = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        FindParticipantAction findParticipantAction = new FindParticipantAction($callId, continuation);
        findParticipantAction.map = obj;
        return findParticipantAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A first argument that is not a Map fails here with a ClassCastException, before any
        // lookup happens.
        return ((FindParticipantAction) create((Map<ConsumerId, Consumer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Returns null when no entry matches the key or when the key maps to null. The map is only
        // read.
        return ((Map) map).get(ConsumerKeys.consumerKey($callId));
    }

}
