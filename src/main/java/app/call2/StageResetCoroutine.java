/*
 * Coroutine body that fires a pending join-failure callback and then clears it. invoke builds a
 * fresh copy for the same RoomNodeController and runs it once with Unit. The body checks the
 * resume result; then, if the controller's onJoinFailed is set, it calls it with a StageResetEvent
 * built from null and sets the field to null.
 */
package app.call2;

import app.bridge.FailureResults;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.events.StageResetEvent;
import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;
import kotlin.Unit;
import coroutine.context.Continuation;
import coroutine.internal.ContinuationImpl;
import roomnode.RoomNodeController;

public final class StageResetCoroutine extends ContinuationImpl implements TwoArgFunction {
   public final RoomNodeController controller;

   public StageResetCoroutine(RoomNodeController controller, Continuation completion) {
      super(2, completion);
      this.controller = controller;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new StageResetCoroutine(controller, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      StageResetCoroutine coroutine = (StageResetCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      FailureResults.throwOnFailure(result);
      RoomNodeController owner = controller;
      OneArgFunction callback = owner.onJoinFailed;
      // A null field means nothing is pending, so a second run after a successful one does
      // nothing.
      if (callback != null) {
         callback.invoke(new StageResetEvent(null));
         // Cleared only after the call returns; if the callback throws, the field stays set and a
         // later run calls it again.
         owner.onJoinFailed = null;
      }

      return Unit.INSTANCE;
   }
}
