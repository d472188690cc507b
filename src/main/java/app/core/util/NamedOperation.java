package app.core.util;

/**
 * A named operation that combines two objects into one result.
 */
public interface NamedOperation {
   public String getName();

   public Object combine(Object left, Object right);
}
