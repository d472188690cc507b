/*
 * Suspension state for joinRoom that carries a callback, an IdCache, a Mutex and the step label
 * between resumptions; on resume it stores the result, sets the label's top bit and calls joinRoom
 * with two nulls and itself.
 */
package app.call2;

import app.functions.OneArgFunction;
import app.result.IdCache;
import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MediaSetupContinuation extends ContinuationImpl {
   public OneArgFunction mediaCallback;
   public IdCache setup;
   public Mutex stream;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public MediaSetupContinuation(MediaRoomController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return controller.joinRoom(null, null, this);
   }
}
