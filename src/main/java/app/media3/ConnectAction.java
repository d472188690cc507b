/*
 * Coroutine body that attaches a completion handler to a Deferred and returns Unit at once,
 * without waiting for the Deferred. create copies the Deferred and the client into a new instance,
 * and invoke runs that copy with Unit. invokeSuspend registers an ActionDispatcher built from code
 * 16, the Deferred and the client.
 */
package app.media3;

import kotlin.ResultKt;
import app.dispatch2.ActionDispatcher;

public final class ConnectAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final kotlinx.coroutines.Deferred $openProducerAction;
    public final RealtimeSfuClient client;

    public ConnectAction(kotlinx.coroutines.Deferred actionQueue, RealtimeSfuClient realtimeSfuClient, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        $openProducerAction = actionQueue;
        client = realtimeSfuClient;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ConnectAction($openProducerAction, client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConnectAction) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the handler is registered, so no handler
        // is attached in that case.
        ResultKt.throwOnFailure(obj);
        // kotlinx runs the handler when the Deferred completes, whether normally, with failure or
        // by cancellation. If the Deferred has already completed, the handler runs right away.
        $openProducerAction.invokeOnCompletion((kotlin.jvm.functions.Function1) new ActionDispatcher(16, $openProducerAction, client));
        return kotlin.Unit.INSTANCE;
    }

}
