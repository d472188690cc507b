package app.call2;

import app.camera.CameraState;
import coroutine.internal.Continuation;

public final class CameraStateContinuation extends Continuation {
   public CameraState state;
   public Object result;
   public int label;
   public final MediaRoomController controller;

   public CameraStateContinuation(MediaRoomController controller, Continuation completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label before re-entering shareMediaTracks with this continuation.
      this.label |= Integer.MIN_VALUE;
      return controller.shareMediaTracks(this);
   }
}
