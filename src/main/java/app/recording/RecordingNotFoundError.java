/*
 * A recording error for code 7002 with the message "There is no recording in progress." from the
 * code table; all instances compare equal, share one hash and print as RecordingNotFound.
 */
package app.recording;

public final class RecordingNotFoundError extends RecordingException {
   public static final RecordingNotFoundError INSTANCE = new RecordingNotFoundError(7002);

   public RecordingNotFoundError(int code) {
      super(code);
   }

   @Override
   public final boolean equals(Object a) {
      return this == a ? true : a instanceof RecordingNotFoundError;
   }

   @Override
   public final int hashCode() {
      return -911860687;
   }

   @Override
   public final String toString() {
      return "RecordingNotFound";
   }
}
