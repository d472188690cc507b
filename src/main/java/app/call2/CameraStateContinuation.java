/*
 * Continuation for shareMediaTracks that keeps a CameraState and the step label across suspension;
 * on resume it stores the result, sets the label's top bit and calls shareMediaTracks with itself.
 */
package app.call2;

import app.dispatch.CameraState;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CameraStateContinuation extends ContinuationImpl {
   public CameraState state;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public CameraStateContinuation(MediaRoomController controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return controller.shareMediaTracks(this);
   }
}
