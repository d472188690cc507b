package app.core.util;

/**
 * Lets a type supply a text description of itself through describe().
 */
public interface Described {
   String describe();
}
