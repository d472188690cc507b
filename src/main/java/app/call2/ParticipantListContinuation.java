/*
 * Continuation for onTransportConnected that keeps a participants object, a list and the step
 * label; on resume it stores the result, sets the label's top bit and calls onTransportConnected
 * with null and itself.
 */
package app.call2;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ParticipantListContinuation extends ContinuationImpl {
   public Object participants;
   public List list;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public ParticipantListContinuation(MediaRoomController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return controller.onTransportConnected(null, this);
   }
}
