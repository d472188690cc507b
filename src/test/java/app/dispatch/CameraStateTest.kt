/*
 * Feeds CameraStateMapper fixed sequences of camera states and checks both the transition it
 * returns and how often it releases the host. Idle is skipped, an opening camera keeps the host,
 * and an error or close gives its message and one release. It also checks CameraStateFilter
 * against the same states, dispatch through CameraStateRegistry by camera id, and StreamCollector,
 * which collects its source only once a target is set.
 */
package app.dispatch

import app.camera.CameraEvent
import app.camera.CameraId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CameraStateTest {

    /**
     * Emits the given states in order and counts calls to release.
     */
    private class Host(vararg states: CameraState) : CameraHost {
        var released = 0
        override val cameraState: Flow<CameraState> = flowOf(*states)
        override fun release() { released++ }
    }

    @Test
    fun mapperWaitsPastIdleAndReleasesTheHostUnlessItOpens() = runBlocking {
        val opening = Host(CameraStateIdle, CameraStateOpening, CameraStateClosed("late"))
        // Once the state passes Idle to Opening, the result holds the host and nothing is
        // released; the later Closed("late") has no effect on the result.
        assertEquals(StateTransition(host = opening), CameraStateMapper(opening).run())
        assertEquals(0, opening.released)

        val failed = Host(CameraStateIdle, CameraStateError("disabled"))
        // An error after Idle gives its message as the transition and releases the host exactly
        // once.
        assertEquals(StateTransition(errorMessage = "disabled"), CameraStateMapper(failed).run())
        assertEquals(1, failed.released)

        val closed = Host(CameraStateClosed("evicted"))
        assertEquals(StateTransition(errorMessage = "evicted"), CameraStateMapper(closed).run())
        assertEquals(1, closed.released)

        // The filter rejects Idle and accepts Opening, matching the states the mapper waits past
        // and stops at.
        assertFalse(CameraStateFilter(CameraStateIdle).test())
        assertTrue(CameraStateFilter(CameraStateOpening).test())
    }

    @Test
    fun registryDispatchesOnlyToRegisteredCameras() {
        val received = mutableListOf<CameraEvent>()
        val registry = CameraStateRegistry()
        registry.cameraStates[CameraId("0")] = CameraStateHolder(CameraStateMachine { received += it })
        // Only camera "0" is registered, so the event for "1" is dropped without error, and
        // received holds just the first event.
        registry.dispatchCameraEvent(7, "0", true)
        registry.dispatchCameraEvent(8, "1", false)
        assertEquals(listOf(CameraEvent(7, true)), received)
    }

    @Test
    fun streamCollectorCollectsOnlyWhenSourceAndTargetAreSet() = runBlocking {
        var collected = 0
        val updates = flow { collected++; emit("a"); emit("b") }
        val received = mutableListOf<Any?>()
        val store = CollectorStore()
        store.source = object : UpdateSource { override val updates = updates }
        // Without a target, the flow body never runs, because a cold flow runs only when
        // collected; collected stays 0.
        StreamCollector(store).run()
        assertEquals(0, collected)

        val target = object : UpdateTarget { override fun update(value: Any?) { received += value } }
        store.target = target
        StreamCollector(store).run()
        // With both set, the source is collected once, every value reaches the target in order,
        // and the target is left in place.
        assertEquals(1, collected)
        assertEquals(listOf("a", "b"), received)
        assertSame(target, store.target)
    }
}
