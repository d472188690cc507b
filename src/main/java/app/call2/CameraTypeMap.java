/*
 * Static table from CameraLens ordinal to switch position, read by CameraLens.toString; for
 * example WIDE, ordinal 1, maps to 2. Each entry has its own try, so a constant missing at runtime
 * leaves only its own slot at 0.
 */
package app.call2;

public abstract class CameraTypeMap {
   public static final int[] $SwitchMap$app$call2$CameraLens;

   static {
      int[] mapping = new int[CameraLens.values().length];
      try {
         mapping[CameraLens.ULTRA_WIDE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[CameraLens.WIDE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[CameraLens.TELEPHOTO.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      // NORMAL is declared before TELEPHOTO but gets 4, so positions follow this listing, not
      // declaration order.
      try {
         mapping[CameraLens.NORMAL.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[CameraLens.UNKNOWN.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$app$call2$CameraLens = mapping;
   }
}
