package app.call2;

import coroutine.internal.Continuation;

public final class StageJoinContinuation extends Continuation {
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public StageJoinContinuation(MediaRoomController controller, Continuation completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label before re-entering fetchRoomInfo with this continuation.
      this.label |= Integer.MIN_VALUE;
      return controller.fetchRoomInfo(this);
   }
}
