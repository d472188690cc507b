package app.recording;

/**
 * A recording error that carries an explicit code and message instead of using the code table.
 */
public final class RecordingError extends RecordingException {
   public RecordingError(int code, String message) {
      super(code, message);
   }
}
