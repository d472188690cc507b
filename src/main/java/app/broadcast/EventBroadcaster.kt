package app.broadcast

import app.work.WorkEvent
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Hands each work event to every listener, on [executor] rather than on the calling thread. The
 * listener list is copy-on-write, so listeners added during a broadcast see only later events.
 */
class EventBroadcaster(private val executor: Executor) {
    @JvmField
    val listeners = CopyOnWriteArrayList<(WorkEvent) -> Unit>()

    fun executor(): Executor = executor
}

/** The broadcast of one event, run on the broadcaster's executor; [kind] 0 is the only kind. */
class BroadcastTask(
    private val broadcaster: EventBroadcaster,
    private val event: WorkEvent,
    private val kind: Int,
) : Runnable {
    override fun run() {
        for (listener in broadcaster.listeners) listener(event)
    }
}
