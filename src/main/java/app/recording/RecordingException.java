/*
 * A base recording error that exposes a numeric code and a message through ErrorInfo. The message
 * is either given directly or looked up from the code, and toString delegates to ErrorFormatter.
 */
package app.recording;

import app.error.ErrorInfo;

public abstract class RecordingException implements ErrorInfo {
   public final int code;
   public final String message;

   public RecordingException(int code, String message) {
      this.code = code;
      this.message = message;
   }

   public RecordingException(int code) {
      this(code, messageFor(code));
   }

   /**
    * Maps codes 7000 to 7003 to fixed messages; any other code, such as 7004 or 0, gets the
    * generic failure text.
    */
   private static String messageFor(int code) {
      switch (code) {
         case 7000:
            return "Record permission is not given on preset editor.";
         case 7001:
            return "Operation failed on recording.";
         case 7002:
            return "There is no recording in progress.";
         case 7003:
            return "Invalid recording state.";
         default:
            return "Failed to execute operation.";
      }
   }

   @Override
   public final String getMessage() {
      return this.message;
   }

   @Override
   public final int getCode() {
      return this.code;
   }

   @Override
   public String toString() {
      return ErrorFormatter.INSTANCE.format(this);
   }
}
