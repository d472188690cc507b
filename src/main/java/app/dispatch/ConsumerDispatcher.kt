package app.dispatch

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners of one meeting feature (polls, chat, stage, recording, the waiting room ...) and
 * the emitting of its events to each of them. Kind 24 is a feature controller's own listener set;
 * kind 19 is an entry of the waiting room's registry: the waiting peer ([context]), where its
 * status events go ([eventSink]) and the controller that holds it ([hostCtx]).
 */
open class ConsumerDispatcher(@JvmField val kind: Int) {
    val listeners = CopyOnWriteArrayList<Any>()

    var context: Any? = null
    var eventSink: Any? = null
    var hostCtx: Any? = null

    constructor(context: Any?, eventSink: Any?, hostCtx: Any?, kind: Int) : this(kind) {
        this.context = context
        this.eventSink = eventSink
        this.hostCtx = hostCtx
    }

    fun addListener(listener: Any) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Any) {
        listeners.remove(listener)
    }

    fun clearListeners() = listeners.clear()

    /** Keeps the listeners of the controller this one replaces. */
    fun copyListenersFrom(previous: ConsumerDispatcher?) {
        previous?.listeners?.let { listeners.addAllAbsent(it) }
    }

    /** Hands the event to each listener, in the order they were added. */
    @Suppress("UNCHECKED_CAST")
    fun <L> emitEvent(event: (L) -> Unit) {
        for (listener in listeners) event(listener as L)
    }

    /**
     * Runs one action on each listener, in the order they were added. A controller may override it
     * to hold actions back or follow them up.
     */
    open fun dispatchAction(action: (Any?) -> Any?) {
        for (listener in listeners) action(listener)
    }

    /** Passes an event object to each listener that takes one. */
    @Suppress("UNCHECKED_CAST")
    fun push(event: Any?) {
        for (listener in listeners) (listener as? (Any?) -> Unit)?.invoke(event)
    }
}
