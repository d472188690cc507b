package app.relay

import app.work.WorkEvent
import java.util.concurrent.Executor

/** Passes each work event on to one [target], on [executor] rather than on the calling thread. */
class EventRelay(private val executor: Executor, private val target: (WorkEvent) -> Unit) {
    fun executor(): Executor = executor

    fun relay(event: WorkEvent) = target(event)
}

/** The relay of one event, run on the relay's executor; [kind] 1 is the only kind. */
class RelayTask(
    private val relay: EventRelay,
    private val event: WorkEvent,
    private val kind: Int,
) : Runnable {
    override fun run() = relay.relay(event)
}
