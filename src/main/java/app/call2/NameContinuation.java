/*
 * Continuation for deactivatePeer that keeps a name and the step label; on resume it stores the
 * result, sets the label's top bit and calls deactivatePeer with null and itself.
 */
package app.call2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NameContinuation extends ContinuationImpl {
   public String name;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public NameContinuation(MediaRoomController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return controller.deactivatePeer(null, this);
   }
}
