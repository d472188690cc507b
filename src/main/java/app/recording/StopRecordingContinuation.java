/*
 * Holds the suspended state of RecordingController.stopRecording: label records the resume point,
 * and L$0 and L$1 keep controllers across suspension. Resuming stores the result and re-enters
 * stopRecording with this frame.
 */
package app.recording;

import app.coroutines.SuspendFrame;

public final class StopRecordingContinuation extends SuspendFrame {
   public RecordingController L$0;
   public RecordingController L$1;
   public int label;
   public Object result;
   public final RecordingController this$0;

   public StopRecordingContinuation(RecordingController controller, SuspendFrame completion) {
      super(completion);
      this.this$0 = controller;
   }

   @Override
   public final Object invokeSuspend(Object a) {
      this.result = a;
      // Sign bit marks the frame as being resumed.
      this.label = this.label | Integer.MIN_VALUE;
      return RecordingController.stopRecording(this.this$0, this);
   }
}
