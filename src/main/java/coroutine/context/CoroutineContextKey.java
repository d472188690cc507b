package coroutine.context;

/**
 * Key of a context element; a context holds at most one element per key, found with get(key).
 */
public interface CoroutineContextKey<E extends CoroutineContextElement> {
}
