/*
 * Holds one shared INSTANCE and declares no state of its own.
 */
package json;

public final class DefaultOptions {
    public static final DefaultOptions INSTANCE = new DefaultOptions();

}
