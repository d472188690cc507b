/*
 * Exercises CueList in three uses. The first is a time-ordered list of cues, with lookups by time
 * and by next or previous event time. The second is a list of name and value pairs that are
 * removed by name regardless of case. The third is a set-style list that refuses null items.
 */
package app.timing

import collections.ParticipantController
import collections.SettingsList
import cues.CueEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CueListTest {
    /**
     * Equals Long.MIN_VALUE + 1. It serves as a cue's missing end, and findPreviousEventTime
     * returns it when no event lies before the given time.
     */
    private val unset = -9223372036854775807L

    private fun cue(start: Long, end: Long, text: String) = CueEvent(ParticipantController(listOf(text)), start, end)

    @Test
    fun cuesAreOrderedAndResolvedByTime() {
        val list = CueList(1)
        val first = cue(0, 5, "a")
        val second = cue(10, unset, "b")
        assertTrue(list.add(second, 10))
        // Starts before a cue already shown at time 10, so it is not the one shown then.
        assertFalse(list.add(first, 10))
        // Kept ordered by start time, although the later cue was added first.
        assertEquals(listOf(first, second), list.events)

        assertEquals(listOf("a"), list.getCues(3))
        // Between the first cue's end at 5 and the second's start at 10 nothing is shown, and the
        // shared EMPTY instance is returned.
        assertSame(SettingsList.EMPTY, list.getCues(7))
        assertSame(SettingsList.EMPTY, list.getCues(-1))
        // The second cue has no end, so it still applies at 100, and its own cues object is
        // returned.
        assertSame(second.cues, list.getCues(100))

        assertEquals(0L, list.findNextEventTime(-4))
        assertEquals(5L, list.findNextEventTime(2))
        assertEquals(10L, list.findNextEventTime(7))
        // The unset end of the last cue is not an event, so after 10 there is no next time and
        // Long.MIN_VALUE comes back.
        assertEquals(Long.MIN_VALUE, list.findNextEventTime(20))
        assertEquals(unset, list.findPreviousEventTime(-1))
        assertEquals(5L, list.findPreviousEventTime(7))
        assertEquals(10L, list.findPreviousEventTime(30))

        // The cue started at 10 has no end, so it is kept; the one before it goes.
        list.removeCuesBefore(15)
        assertEquals(listOf(second), list.events)
    }

    @Test(expected = IllegalArgumentException::class)
    fun cueWithoutStartIsRejected() {
        CueList(1).add(cue(unset, 5, "x"), 0)
    }

    @Test
    fun nameValuesAndSetContributions() {
        val headers = CueList(2)
        headers.addNameValue("Accept", " text/plain ")
        headers.addNameValue("X-Id", "1")
        headers.addNameValue("accept", "json")
        // Removal ignores case: both "Accept" and "accept" go, leaving events as a flat list of
        // name, then value.
        headers.removeByName("ACCEPT")
        assertEquals(listOf("X-Id", "1"), headers.events)
        // The built headers are read with a lower-case key.
        assertEquals("1", headers.build().headers["x-id"])

        val set = CueList(0)
        set.addItem("one")
        try {
            // A null item fails with a NullPointerException and is not added. The AssertionError
            // line is reached only if no exception was thrown.
            set.addItem(null)
            throw AssertionError("null accepted")
        } catch (e: NullPointerException) {
            assertEquals("Set contributions cannot be null", e.message)
        }
        assertEquals(listOf("one"), set.events)
    }
}
