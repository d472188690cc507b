package app.context

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/** Completes once with the first event dispatched; later dispatches are ignored (and return false). */
class EventDispatcher {
    private val deferred = CompletableDeferred<Any?>()

    val result: Deferred<Any?> get() = deferred

    fun dispatch(event: Any?): Boolean = deferred.complete(event)
}

fun dispatcher(): EventDispatcher = EventDispatcher()
