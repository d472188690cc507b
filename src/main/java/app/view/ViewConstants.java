/*
 * Holds a zero constant; loading the class also calls toWindowInsets on CONSUMED once.
 */
package app.view;

public abstract class ViewConstants {
   public static final int value;

   static {
      value = 0;
      WindowInsetsCompat.CONSUMED.toWindowInsets();
   }
}
