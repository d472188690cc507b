/*
 * Caps how many tasks of one underlying dispatcher run at once. dispatch queues every task and
 * starts a worker only while fewer than [parallelism] workers hold a slot. A worker drains the
 * queue in order and gives its slot back only after a locked re-check finds the queue empty.
 * Resumed continuations go through the same queue, so they count against the limit too.
 */
package app.dispatch

import app.context.CoroutineDispatcher
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Rejects a parallelism below 1. */
fun Int.checkParallelism() {
    require(this >= 1) { "Expected positive parallelism level, but got $this" }
}

/**
 * A view of [dispatcher] that runs at most [parallelism] of its tasks at the same time. Tasks wait
 * in a queue; each running worker takes tasks from it in order and, after 16 in a row, hands
 * itself back to the dispatcher so other work gets a turn.
 */
class LimitedDispatcher(
    private val dispatcher: CoroutineDispatcher,
    private val parallelism: Int
) : CoroutineDispatcher() {
    private val queue = ConcurrentLinkedQueue<Runnable>()
    private val workerAllocationLock = Any()

    /**
     * Read without the lock as a fast path in dispatch, but only changed under
     * workerAllocationLock.
     */
    @Volatile
    private var runningWorkers = 0

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        parallelism.checkParallelism()
        // A wider or equal limit than this view's cannot be honoured anyway, so a view of 4 asked
        // for 8 returns itself.
        if (parallelism >= this.parallelism) return this
        return super.limitedParallelism(parallelism)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.add(block)
        // At the limit, the queued task waits for a running worker to poll it.
        if (runningWorkers >= parallelism) return
        if (!tryAllocateWorker()) return
        // Another worker may already have taken the task; then the new slot is handed back and
        // nothing is dispatched.
        val task = obtainTaskOrDeallocateWorker() ?: return
        dispatcher.dispatch(this, Worker(task))
    }

    /**
     * Each resumption becomes a queued task, so resumed coroutines obey the same limit.
     */
    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        object : Continuation<T> {
            override val context: CoroutineContext
                get() = continuation.context

            override fun resumeWith(result: Result<T>) {
                dispatch(context, Runnable { continuation.resumeWith(result) })
            }
        }

    private fun tryAllocateWorker(): Boolean {
        synchronized(workerAllocationLock) {
            if (runningWorkers >= parallelism) return false
            runningWorkers++
            return true
        }
    }

    private fun obtainTaskOrDeallocateWorker(): Runnable? {
        while (true) {
            val next = queue.poll()
            if (next != null) return next
            // A dispatch can add a task after the poll yet see the limit reached. With a limit of
            // 1, the worker polls null, drops to 0, finds that task queued, takes the slot back
            // and loops.
            synchronized(workerAllocationLock) {
                runningWorkers--
                if (queue.isEmpty()) return null
                runningWorkers++
            }
        }
    }

    private inner class Worker(private var currentTask: Runnable) : Runnable {
        override fun run() {
            var fairnessCounter = 0
            while (true) {
                try {
                    currentTask.run()
                } catch (e: Throwable) {
                    // A throwing task goes to the thread's handler, and the worker moves on to the
                    // next one.
                    val thread = Thread.currentThread()
                    thread.uncaughtExceptionHandler?.uncaughtException(thread, e)
                }
                currentTask = obtainTaskOrDeallocateWorker() ?: return
                // After 16 tasks in a row the worker re-submits itself, keeping its slot and its
                // next task, so the thread is freed for other work.
                if (++fairnessCounter >= 16 && dispatcher.isDispatchNeeded(this@LimitedDispatcher)) {
                    dispatcher.dispatch(this@LimitedDispatcher, this)
                    return
                }
            }
        }
    }
}
