/*
 * Checks that PluginHandler.withLock hands a mutable map to its block and returns the block's
 * value. A nested withLock from the same coroutine throws IllegalStateException, and the lock is
 * free again afterwards.
 */
package app.plugin3

import app.log.BatchLogger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PluginHandlerLockTest {
    @After
    fun dropLogs() = BatchLogger.buffer.clear()

    @Test
    fun withLockRunsTheBlockOnTheMapAndCanBeTakenAgain() = runBlocking {
        val handler = PluginHandler(9)
        // The block returns null here, and the entry it writes is still in the map on the next
        // call.
        handler.withLock { it["k"] = 1; null }
        assertEquals(1, handler.withLock { it["k"] })
    }

    @Test
    fun nestedWithLockFromTheSameCoroutineFailsFastAndReleases() {
        val handler = PluginHandler(9)
        assertThrows(IllegalStateException::class.java) {
            runBlocking { handler.withLock { handler.withLock { null } } }
        }
        // The failed nested call did not leave the lock held.
        assertEquals("free", runBlocking { handler.withLock { "free" } })
    }
}
