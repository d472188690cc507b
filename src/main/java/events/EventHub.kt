package events

import app.events.EventListener
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Listeners of the socket client by key (an event id). Callbacks run outside the lock on a copy
 * of the set, so a listener may register or unregister while it is called; one that throws does
 * not stop the others.
 */
class EventHub {
    private val listeners = HashMap<Int, LinkedHashSet<Any>>()
    private val lock = ReentrantLock()

    fun register(key: Int, listener: Any) {
        lock.withLock { listeners.getOrPut(key) { LinkedHashSet() }.add(listener) }
    }

    fun unregister(key: Int, listener: Any) {
        lock.withLock {
            val set = listeners[key] ?: return
            set.remove(listener)
            if (set.isEmpty()) listeners.remove(key)
        }
    }

    /** The listeners under [key], for inspection. */
    fun listenersOf(key: Int): List<Any> = lock.withLock { listeners[key]?.toList() ?: emptyList() }

    /** Hands [action] to every [EventListener], whatever its key, each once. */
    fun dispatch(action: Any?) {
        val all = lock.withLock { listeners.values.flatten().distinct() }
        all.forEach { if (it is EventListener) guarded { it.onEvent(action) } }
    }

    /** Runs [action] on each listener registered under [key]. */
    fun notifyListeners(action: (Any) -> Unit, key: Int) {
        listenersOf(key).forEach { guarded { action(it) } }
    }

    private inline fun guarded(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            // a failing listener does not stop the others
        }
    }
}
