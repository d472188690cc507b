package app.core.util;

/**
 * Checked exception carrying only a message; callers must catch or declare it.
 */
public final class ValidationException extends Exception {
   public ValidationException(String message) {
      super(message);
   }
}
