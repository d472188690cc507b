/*
 * Runs the collector on a Success, on a Failure and on a failed resume, and checks what each
 * passes to its one-argument callback.
 */
package app.result

import app.bridge.FailureResults
import app.functions.OneArgFunction
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Test

class AudioRoomCollectorTest {
    private val seen = ArrayList<Any?>()
    /**
     * Records each value the collector passes on, in call order.
     */
    private val collector = OneArgFunction { seen.add(it) }

    @Test
    fun successGivesNullFailureItsErrorAndAFailedResumeNothing() {
        val error = IllegalStateException("no audio room")
        AudioRoomCollector(Success(Unit), collector, null).invoke(GlobalScope, null)
        AudioRoomCollector(Failure(error), collector, null).invoke(GlobalScope, null)
        // A success passes null and a failure passes its exception.
        assertEquals(listOf(null, error), seen)
        try {
            // A failed resume throws the carried exception and never calls the callback, so seen
            // keeps its two entries.
            AudioRoomCollector(Success(Unit), collector, null).invokeSuspend(FailureResults.failure(error))
            throw AssertionError("a failed resume went on")
        } catch (e: IllegalStateException) {
            assertEquals(error, e)
        }
        assertEquals(2, seen.size)
    }
}
