package coroutine.context;

import app.functions.TwoArgFunction;

/**
 * Elements indexed by key. plus and minusKey return the combined or reduced context.
 */
public interface CoroutineContext {
    Object fold(Object initial, TwoArgFunction operation);

    CoroutineContextElement get(CoroutineContextKey key);

    CoroutineContext minusKey(CoroutineContextKey key);

    CoroutineContext plus(CoroutineContext context);
}
