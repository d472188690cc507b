package app.media3;

import app.bridge.t5_2;
import app.consumer.Consumer;
import app.consumer.ConsumerId;
import app.producer.ProducerId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Turns the consumer map into a list of ProducerId, one per consumer, in the order the map yields
 * its values.
 */
public final class ParticipantListCollector extends W7.j_2 implements g8.p_2 {
    public Object map;

    public ParticipantListCollector(int i, U7.c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        // The number passed to the constructor is ignored here; copies are always built with 2.
        ParticipantListCollector participantListCollector = new ParticipantListCollector(2, continuation);
        participantListCollector.map = obj;
        return participantListCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ParticipantListCollector) create((Map<ConsumerId, Consumer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        Iterable values = ((Map) map).values();
        Collection arrayList = new ArrayList(R7.m_2.l(values, 10));

        // Duplicates are kept: two consumers with the same producerId give two equal entries. An
        // empty map gives an empty list.
        for (Object obj2 : values) {
            arrayList.add(new ProducerId(((Consumer) obj2).producerId));
        }
        return arrayList;
    }

}
