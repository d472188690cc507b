/*
 * Coroutine body that turns a media consumer on or off. invoke builds a fresh copy bound to the
 * same controller, consumer and config, then runs its body once with Unit. The body checks the
 * resume result, casts the controller's meeting provider to RealtimeSfuClient and calls
 * toggleConsumer with the consumer and the config's enabled flag.
 */
package app.call2;

import app.bridge.FailureResults;
import app.consumer.Consumer;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.media3.RealtimeSfuClient;
import app.transport.TransportConfig;
import coroutine.context.Continuation;
import coroutine.internal.ContinuationImpl;
import app.functions.TwoArgFunction;
import kotlin.Unit;

public final class CameraSettingsCoroutine extends ContinuationImpl implements TwoArgFunction {
   public final RoomNodeController controller;
   public final Consumer request;
   public final TransportConfig scope;

   public CameraSettingsCoroutine(RoomNodeController controller, Consumer request, TransportConfig scope, Continuation completion) {
      super(2, completion);
      this.controller = controller;
      this.request = request;
      this.scope = scope;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      Consumer consumer = request;
      TransportConfig config = scope;
      return new CameraSettingsCoroutine(controller, consumer, config, completion);
   }

   @Override
   public final Object invoke(Object coroutineScope, Object completion) {
      // The cast throws ClassCastException when the first argument is not a CoroutineScope; the
      // return is Unit whatever the body returned.
      CameraSettingsCoroutine coroutine = (CameraSettingsCoroutine)this.create((CoroutineScope)coroutineScope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      FailureResults.throwOnFailure(result);
      // Throws ClassCastException if the provider is any other type.
      RealtimeSfuClient client = (RealtimeSfuClient) controller.meetingProvider();
      boolean enabled = scope.enabled;
      client.toggleConsumer(request, enabled);
      return Unit.INSTANCE;
   }
}
