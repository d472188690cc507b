package app.media3;

import app.bridge.t5_2;
import app.consumer.Consumer;
import app.consumer.ConsumerId;

import java.util.Map;

/**
 * Inserts or replaces the consumer under a key built from its own id.
 */
public final class StoreParticipantAction extends W7.j_2 implements g8.p_2 {
    public final Consumer $participant;
    public Object map;

    public StoreParticipantAction(Consumer consumer, U7.c_2 continuation) {
        super(2, continuation);
        $participant = consumer;
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        StoreParticipantAction storeParticipantAction = new StoreParticipantAction($participant, continuation);
        storeParticipantAction.map = obj;
        return storeParticipantAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StoreParticipantAction) create((Map<ConsumerId, Consumer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        Map map = (Map) this.map;
        Consumer consumer = $participant;
        // A consumer whose id is already present overwrites the earlier entry, and the map must
        // accept put. Returns Q7.y_2.a, not the replaced consumer.
        map.put(new ConsumerId(consumer.id), consumer);
        return Q7.y_2.a;
    }

}
