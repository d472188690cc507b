package app.events2

import app.queue.QueuedUpdate
import java.util.concurrent.CopyOnWriteArrayList

/** Hands each queued waitlist update to every subscriber, in the order they subscribed. */
class WaitlistEventsEmitter {
    @JvmField
    val subscribers = CopyOnWriteArrayList<(QueuedUpdate) -> Unit>()

    fun emit(update: QueuedUpdate) {
        for (subscriber in subscribers) subscriber(update)
    }
}
