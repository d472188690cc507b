package app.call2;

import java.util.ArrayList;
import coroutine.internal.Continuation;

public final class ParticipantsContinuation extends Continuation {
   public ArrayList participants;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public ParticipantsContinuation(MediaRoomController controller, Continuation completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label before re-entering activatePeers with this continuation.
      this.label |= Integer.MIN_VALUE;
      return controller.activatePeers(null, this);
   }
}
