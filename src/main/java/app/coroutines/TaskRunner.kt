package app.coroutines

import app.coroutines.scope.TaskScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Starts the bridge's tasks: each task is a suspending function of the scope it runs in.
 */
object TaskRunner {
    /** Bit of [start]'s mask that leaves out the context. */
    const val DEFAULT_CONTEXT = 1

    /** Bit of [start]'s mask that leaves out the start mode. */
    const val DEFAULT_START = 2

    private val shared: TaskScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    /**
     * Launches [task] in [scope] and returns its job. [mask] says which of [context] and [start]
     * are left out (the bits [DEFAULT_CONTEXT] and [DEFAULT_START]): a left-out context adds
     * nothing to the scope's own, a left-out start mode starts the task at once. The bridge passes
     * 3, leaving out both.
     */
    @JvmStatic
    fun start(
        scope: TaskScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        task: suspend (CoroutineScope) -> Any?,
        mask: Int
    ): Job {
        val taskContext = if (mask and DEFAULT_CONTEXT != 0) EmptyCoroutineContext else context ?: EmptyCoroutineContext
        val startMode = if (mask and DEFAULT_START != 0) CoroutineStart.DEFAULT else start ?: CoroutineStart.DEFAULT
        return scope.launch(taskContext, startMode) { task(this) }
    }

    /**
     * Runs [task] to completion on the calling thread, blocking it, and returns its result. A
     * failure of the task is thrown here.
     */
    @JvmStatic
    fun await(context: CoroutineContext, task: suspend (CoroutineScope) -> Any?): Any? =
        runBlocking(context) { task(this) }

    /**
     * The scope for work that belongs to no feature (disposing a view after its owner is gone):
     * one for the process, on the default dispatcher, where a failing task does not cancel the
     * others.
     */
    @JvmStatic
    fun defaultScope(): TaskScope = shared
}
