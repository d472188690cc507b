/*
 * Continuation for activatePeers that keeps a participant list and the step label; on resume it
 * stores the result, sets the label's top bit and calls activatePeers with null and itself.
 */
package app.call2;

import java.util.ArrayList;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ParticipantsContinuation extends ContinuationImpl {
   public ArrayList participants;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public ParticipantsContinuation(MediaRoomController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return controller.activatePeers(null, this);
   }
}
