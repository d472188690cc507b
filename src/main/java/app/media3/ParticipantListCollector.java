/*
 * Turns a map of consumer ids to consumers into a list of producer ids, one for each consumer, in
 * the order the map's values are iterated. create stores the map in a new copy with arity 2, and
 * invoke runs that copy with Unit.
 */
package app.media3;

import kotlin.ResultKt;
import app.consumer.Consumer;
import app.consumer.ConsumerId;
import app.producer.ProducerId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class ParticipantListCollector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object map;

    public ParticipantListCollector(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ParticipantListCollector participantListCollector = new ParticipantListCollector(2, continuation);
        participantListCollector.map = obj;
        return participantListCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ParticipantListCollector) create((Map<ConsumerId, Consumer>) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Iterable values = ((Map) map).values();
        // The list starts at the values' size. collectionSizeOrDefault uses 10 only for an
        // iterable that is not a Collection, and a map's values view is a Collection, so the exact
        // count is used.
        Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(values, 10));

        for (Object obj2 : values) {
            // Duplicates are kept: two consumers with the same producer both add its id. An empty
            // map gives an empty list.
            arrayList.add(ConsumerKeys.producerIdOf((Consumer) obj2));
        }
        return arrayList;
    }

}
