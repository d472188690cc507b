// Stand-ins for camera2-pipe's stream update plumbing (Android-only library): a store holding the
// current source and target under its lock, and the collector that passes each update on to the
// target it was started for while that target is still current.
package app.dispatch

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface UpdateSource {
    val updates: Flow<Any?>
}

interface UpdateTarget {
    fun update(value: Any?)
}

class CollectorStore {
    @JvmField val lock = Any()
    @JvmField var source: UpdateSource? = null
    @JvmField var target: UpdateTarget? = null
}

class RoomNodeController(
    val kind: Int,
    private val target: Ref.ObjectRef<UpdateTarget?>,
    private val store: CollectorStore,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val current = synchronized(store.lock) { target.element.takeIf { it === store.target } }
        current?.update(value)
    }
}
