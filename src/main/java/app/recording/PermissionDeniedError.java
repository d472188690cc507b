/*
 * A recording error for code 7000 whose message comes from RecordingException's code table; all
 * instances compare equal, share one hash and print as PermissionDenied.
 */
package app.recording;

public final class PermissionDeniedError extends RecordingException {
   public static final PermissionDeniedError INSTANCE = new PermissionDeniedError(7000);

   public PermissionDeniedError(int code) {
      super(code);
   }

   @Override
   public final boolean equals(Object a) {
      return this == a ? true : a instanceof PermissionDeniedError;
   }

   @Override
   public final int hashCode() {
      return 195348857;
   }

   @Override
   public final String toString() {
      return "PermissionDenied";
   }
}
