/*
 * Continuation for fetchRoomInfo that keeps only the result and the step label; on resume it sets
 * the label's top bit and calls fetchRoomInfo with itself.
 */
package app.call2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StageJoinContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public StageJoinContinuation(MediaRoomController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return controller.fetchRoomInfo(this);
   }
}
