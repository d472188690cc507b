/*
 * Takes the source and target from the store. Only when both are set does it collect the source's
 * updates into a RoomNodeController, which shares the target reference and the store.
 */
package app.dispatch

import kotlin.jvm.internal.Ref

class StreamCollector(
    private val store: CollectorStore,
) {
    suspend fun run() {
        val target = Ref.ObjectRef<UpdateTarget?>()
        val source: UpdateSource?
        val current: UpdateTarget?
        // Source and target are read together under the store's lock.
        synchronized(store.lock) {
            source = store.source
            target.element = store.target
            current = target.element
        }
        // If either value is null, run returns at once without collecting.
        if (source != null && current != null) {
            source.updates.collect(RoomNodeController(1, target, store))
        }
    }
}
