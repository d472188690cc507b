/*
 * NamingStrategy subclass that adds no behavior and is shared through one INSTANCE.
 */
package json;

public final class EmptyCollector extends NamingStrategy {
    public static final EmptyCollector INSTANCE = new EmptyCollector();
}
