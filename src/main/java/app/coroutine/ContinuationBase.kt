package app.coroutine

import app.bridge.FailureResults
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Base of the state-machine continuations of suspending code, running in [context]. Resuming
 * runs invokeSuspend with the value, or the stored failure, resumed with; a result that is not a
 * suspension goes on to the completion, walking up a chain of ContinuationBases in a loop.
 */
abstract class ContinuationBase(
    @JvmField val completion: Continuation<Any?>?,
    context: CoroutineContext?
) : Continuation<Any?> {
    private val ownContext = context

    override val context: CoroutineContext
        get() = ownContext!!

    /** The next step; returns its result, or COROUTINE_SUSPENDED when it suspended. */
    protected abstract fun invokeSuspend(result: Any?): Any?

    final override fun resumeWith(result: Result<Any?>) {
        var current = this
        var param = result
        while (true) {
            val completion = current.completion ?: error("Trying to resume continuation without completion")
            val outcome: Result<Any?> = try {
                val stored = param.exceptionOrNull()?.let { FailureResults.failure(it) } ?: param.getOrNull()
                val value = current.invokeSuspend(stored)
                if (value === COROUTINE_SUSPENDED) return
                Result.success(value)
            } catch (exception: Throwable) {
                Result.failure(exception)
            }
            if (completion is ContinuationBase) {
                current = completion
                param = outcome
            } else {
                completion.resumeWith(outcome)
                return
            }
        }
    }
}
