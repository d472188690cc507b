/*
 * Coroutine body that starts reconnect handling for a MediaRoomController. invoke builds a fresh
 * copy for the same controller and runs it once with Unit. The body checks the resume result,
 * takes the media manager's events flow and launches its collection in the controller's workScope
 * with a ReconnectTransports handler. It returns Unit at once, so collection goes on in workScope
 * after this body ends.
 */
package app.call2;

import app.bridge.ResultUtils;
import app.context.CoroutineScope;
import app.coroutine.CoroutineSingletons;
import app.flow.CollectorFunction;
import app.flow.EventFlow;
import app.flow.EventFlowHelper;
import app.functions.TwoArgFunction;
import app.unit.Unit;
import coroutine.context.Continuation;
import coroutine.internal.ContinuationImpl;

public final class ObserveStateCoroutine extends ContinuationImpl implements TwoArgFunction {
   public final MediaRoomController controller;

   public ObserveStateCoroutine(MediaRoomController controller, Continuation completion) {
      super(2, completion);
      this.controller = controller;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ObserveStateCoroutine(controller, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ObserveStateCoroutine coroutine = (ObserveStateCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultUtils.throwOnFailure(result);
      MediaRoomController owner = controller;
      EventFlow events = owner.getMediaManager().events;
      ReconnectTransports reconnect = new ReconnectTransports(owner, null);
      // Each run launches one more collector, so running this twice leaves two collectors on the
      // same flow.
      EventFlowHelper.launchIn(new CollectorFunction(3, events, reconnect), owner.workScope);
      return Unit.INSTANCE;
   }
}
