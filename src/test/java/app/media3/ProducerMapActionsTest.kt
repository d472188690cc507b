/*
 * Checks the per-source map actions against one HashMap keyed by MediaSource, first the presence
 * checks, then the state lookups, then removal. Removal runs last because it mutates the shared
 * map that the earlier lookups read.
 */
package app.media3

import app.producer.MediaSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProducerMapActionsTest {
    /**
     * Casts each action to a one-argument suspend function and invokes it on the map, blocking the
     * test thread until it returns.
     */
    @Suppress("UNCHECKED_CAST")
    private fun run(action: Any, map: Any): Any? =
        runBlocking { (action as suspend (Any?) -> Any?).invoke(map) }

    @Test
    fun presenceChecksLookupsAndRemovalActOnTheirOwnSource() {
        // A microphone entry that maps to null still counts as present.
        val map = HashMap<MediaSource, Any?>().apply { put(MediaSource.MIC, null); put(MediaSource.CAM, "cam") }
        assertEquals(true, run(HasMicAction(2, null), map))
        assertEquals(true, run(HasCameraAction(2, null), map))
        assertEquals(false, run(HasScreenShareAction(2, null), map))

        assertEquals("cam", run(GetCameraStateAction(2, null), map))
        // The MIC entry exists but holds null, so the lookup returns null even though HasMicAction
        // reported the entry present.
        assertNull(run(GetMicStateAction(2, null), map))
        assertEquals("cam", run(GetMediaSourceStateAction(MediaSource.CAM, null), map))

        // Removal returns the removed entry and leaves the other sources alone.
        assertEquals("cam", run(RemoveParticipantAction(MediaSource.CAM, null), map))
        assertFalse(map.containsKey(MediaSource.CAM))
        assertTrue(map.containsKey(MediaSource.MIC))
        // SCREENSHARE_VIDEO was never put, so removing it yields null.
        assertNull(run(RemoveParticipantAction(MediaSource.SCREENSHARE_VIDEO, null), map))
    }
}
