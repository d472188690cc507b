package app.registry

import kotlinx.coroutines.CompletableDeferred

/** Waiters still in flight, shared between threads under [lock] (ActionDispatcher kind 18). */
class ActiveSet {
    @JvmField
    val lock = Any()

    @JvmField
    val items: MutableSet<CompletableDeferred<Unit>> = LinkedHashSet()
}
