package app.media3;

import app.bridge.t5_2;
import app.dispatch2.ActionDispatcher;

/**
 * Holds the queue and client given at construction; create copies both into a new instance for
 * each run.
 */
public final class ConnectAction extends W7.j_2 implements g8.p_2 {
    public final t8.q_2 $openProducerAction;
    public final RealtimeSfuClient client;

    public ConnectAction(t8.q_2 actionQueue, RealtimeSfuClient realtimeSfuClient, U7.c_2 continuation) {
        super(2, continuation);
        $openProducerAction = actionQueue;
        client = realtimeSfuClient;
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        return new ConnectAction($openProducerAction, client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConnectAction) create((app.context.B_2) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        ((t8.u0_2) $openProducerAction).v(new ActionDispatcher(16, $openProducerAction, client));
        return Q7.y_2.a;
    }

}
