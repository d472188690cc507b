/*
 * Pairs a coroutine context with a method that resumes execution using a result object.
 */
package coroutine.context;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
