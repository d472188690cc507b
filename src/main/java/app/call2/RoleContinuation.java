package app.call2;

import coroutine.internal.Continuation;

public final class RoleContinuation extends Continuation {
   public Object value;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public RoleContinuation(MediaRoomController controller, Continuation completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label before re-entering completeJoinRoom with this continuation.
      this.label |= Integer.MIN_VALUE;
      return controller.completeJoinRoom(this);
   }
}
