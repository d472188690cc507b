// Stand-ins for the coroutine library's job internals that OnAwaitResumeFunction and
// RegisterSelectOnJoinFunction (function references to JobSupport members) are written against:
// the job with its atomic state, the unfinished-state marker, the exceptional completion and the
// completion handler that resumes a select.
package app.context

import app.select.Timing
import app.sync.TrackProducer
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.DisposableHandle

/** A job state that is not final yet. */
interface IncompleteState

/** A job's final state when it failed with [cause]. */
open class MediaPickerHandler(@JvmField val cause: Throwable)

open class ActionQueueImpl {
    @Volatile
    @JvmField
    var state: Any? = null

    internal val handlers = mutableListOf<(Throwable?) -> Unit>()

    /** Starts a job that is not started yet: 1 when it started now, 0 when it already was, -1 when it cannot start. */
    open fun startInternal(state: Any?): Int = 0

    /** Moves the job to its final [value] and runs the completion handlers. */
    fun complete(value: Any?) {
        state = value
        val cause = (value as? MediaPickerHandler)?.cause
        handlers.toList().forEach { it(cause) }
        handlers.clear()
    }

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<ActionQueueImpl, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ActionQueueImpl::class.java, Any::class.java, "state")
    }
}

/** Runs [handler] when [job] completes; the handle removes it again. */
fun Utils.invokeOnCompletion(job: ActionQueueImpl, onCancelling: Boolean, handler: (Throwable?) -> Unit): DisposableHandle {
    job.handlers += handler
    return DisposableHandle { job.handlers -= handler }
}

/** The completion handler that hands a join's select its Unit result once the job completes. */
class ResumeFunction(private val job: ActionQueueImpl, private val select: TrackProducer, private val kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        (select as Timing).result = Unit
    }
}
