/*
 * Contract for keyed context elements that can be folded over, looked up by key, reduced by one
 * key, or merged with another context.
 */
package coroutine.context;

import app.functions.TwoArgFunction;

public interface CoroutineContext {
    <R> R fold(R initial, TwoArgFunction operation);

    <E extends CoroutineContextElement> E get(CoroutineContextKey<E> key);

    CoroutineContext minusKey(CoroutineContextKey<?> key);

    CoroutineContext plus(CoroutineContext context);
}
