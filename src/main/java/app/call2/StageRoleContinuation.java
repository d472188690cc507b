/*
 * Continuation for the static reconnectAfterTimeout that keeps an IdCache, a Mutex and the step
 * label; on resume it stores the result, sets the label's top bit and passes the controller and
 * itself back in.
 */
package app.call2;

import app.result.IdCache;
import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StageRoleContinuation extends ContinuationImpl {
   public IdCache request;
   public Mutex stream;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public StageRoleContinuation(MediaRoomController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return MediaRoomController.reconnectAfterTimeout(controller, this);
   }
}
