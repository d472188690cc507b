package app.queue

/** Events waiting to be handled, oldest first. */
class EventQueue {
    @JvmField
    val pending = ArrayDeque<Any?>()
}

/** An update queued for [entry], with the entry's key and value at the time it was queued. */
class QueuedUpdate(@JvmField val key: Any?, @JvmField val value: Any?, @JvmField val entry: Any?)
