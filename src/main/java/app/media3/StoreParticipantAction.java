/*
 * Puts one consumer into a map of consumer ids to consumers, under the key that
 * ConsumerKeys.consumerKeyOf derives from it. The consumer is fixed at construction and kept by
 * create, which also stores the received map in a new copy. invoke then runs that copy with Unit.
 */
package app.media3;

import kotlin.ResultKt;
import app.consumer.Consumer;
import app.consumer.ConsumerId;

import java.util.Map;

public final class StoreParticipantAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Consumer $participant;
    public Object map;

    public StoreParticipantAction(Consumer consumer, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        $participant = consumer;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        StoreParticipantAction storeParticipantAction = new StoreParticipantAction($participant, continuation);
        storeParticipantAction.map = obj;
        return storeParticipantAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StoreParticipantAction) create((Map<ConsumerId, Consumer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the map is touched, so a failed run leaves the
        // map unchanged.
        ResultKt.throwOnFailure(obj);
        // A local variable with the field's name hides the field, so this.map is needed to read
        // the field here.
        Map map = (Map) this.map;
        Consumer consumer = $participant;
        // A consumer whose id is already present overwrites the earlier entry, and the map must
        // accept put. Returns kotlin.Unit.INSTANCE, not the replaced consumer.
        map.put(ConsumerKeys.consumerKeyOf(consumer), consumer);
        return kotlin.Unit.INSTANCE;
    }

}
