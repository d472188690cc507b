package app.core.util;

/**
 * One shared instance describes the error of expecting an Int value.
 */
public final class ExpectedIntError implements Described {
   public static final ExpectedIntError INSTANCE = new ExpectedIntError();

   @Override
   public final String describe() {
      return "expected an Int value";
   }
}
