/*
 * Key with one shared INSTANCE, for looking up continuation elements in a context.
 */
package coroutine.context;

public final class ContinuationKey implements CoroutineContextKey {
    public static final ContinuationKey INSTANCE = new ContinuationKey();
}
