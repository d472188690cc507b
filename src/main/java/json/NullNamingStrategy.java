/*
 * NamingStrategy subclass with no added behavior, reached through one shared INSTANCE.
 */
package json;

public final class NullNamingStrategy extends NamingStrategy {
    public static final NullNamingStrategy INSTANCE = new NullNamingStrategy();

}
