/*
 * Takes a parse context, a name and an int value, and returns a result of any type.
 */
package app.core.util;

public interface Callback {
   Object apply(ParseContext context, String name, int value);
}
