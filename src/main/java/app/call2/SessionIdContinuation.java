/*
 * Continuation for joinMediaRoomInternal that keeps a session id and the step label; on resume it
 * stores the result, sets the label's top bit and calls it again with null and itself.
 */
package app.call2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionIdContinuation extends ContinuationImpl {
   public String sessionId;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public SessionIdContinuation(MediaRoomController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return controller.joinMediaRoomInternal(null, this);
   }
}
