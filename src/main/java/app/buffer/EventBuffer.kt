package app.buffer

/**
 * The most recent events of a stream, at most [capacity] of them: adding to a full buffer drops the
 * oldest. Safe to add to from several threads.
 */
class EventBuffer(val capacity: Int) {
    private val events = ArrayDeque<Any>()

    init {
        require(capacity > 0) { "capacity must be positive: $capacity" }
    }

    fun add(event: Any) {
        synchronized(events) {
            if (events.size == capacity) events.removeFirst()
            events.addLast(event)
        }
    }

    /** The buffered events, oldest first. */
    fun snapshot(): List<Any> = synchronized(events) { events.toList() }

    val size: Int get() = synchronized(events) { events.size }
}
