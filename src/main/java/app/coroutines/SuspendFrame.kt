package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * The saved state of one suspended call: resuming it runs [invokeSuspend] with the value, and a
 * finished result (or a thrown exception) is passed on to [completion]. A null completion drops it.
 */
abstract class SuspendFrame(private val completion: Continuation<Any?>?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(result.getOrThrow())
            // Still suspended: the inner call resumes this frame again when it ends.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion?.resumeWith(outcome)
    }
}
