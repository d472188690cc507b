package app.registry

import kotlinx.coroutines.Job

/** Jobs still pending, shared between threads under [lock] (ActionDispatcher's last kind). */
class PendingSet {
    @JvmField
    val lock = Any()

    @JvmField
    val pending: MutableSet<Job> = LinkedHashSet()
}
