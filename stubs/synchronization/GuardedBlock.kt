// Stand-in for datatransport's SynchronizationGuard.CriticalSection: a block run under the guard.
package synchronization

fun interface GuardedBlock {
    fun execute(): Any?
}
