package app.media3;

import app.bridge.t5_2;
import app.consumer.Consumer;
import app.consumer.ConsumerId;

import java.util.Map;

/**
 * Looks up one consumer by id in the map passed to create.
 */
public final class FindParticipantByKeyAction extends W7.j_2 implements g8.p_2 {
    public Object map;
    public final String $callId;

    public FindParticipantByKeyAction(String str, U7.c_2 continuation) {
        super(2, continuation);
        $callId = str;
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        FindParticipantByKeyAction findParticipantByKeyAction = new FindParticipantByKeyAction($callId, continuation);
        findParticipantByKeyAction.map = obj;
        return findParticipantByKeyAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FindParticipantByKeyAction) create((Map<ConsumerId, Consumer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        // The key is a new ConsumerId, so a hit needs ConsumerId to compare by value. An id with
        // no entry returns null.
        return ((Map) map).get(new ConsumerId($callId));
    }

}
