package text.ranges

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class CharRangeTest {
    @Test
    fun iteratesInclusiveAndStopsAtTheEnd() {
        assertEquals("abcde", CharRange('a', 'e').joinToString(""))
        assertEquals("x", CharRange('x', 'x').joinToString(""))
        // Start above end: the range is empty, not reversed.
        assertEquals("", CharRange('e', 'a').joinToString(""))
        // The last char of the whole Char range ends the walk instead of wrapping around.
        assertEquals(listOf('\uFFFE', '\uFFFF'), CharRange('\uFFFE', '\uFFFF').toList())

        val iterator = CharRange('a', 'b').iterator()
        iterator.next()
        iterator.next()
        assertFalse(iterator.hasNext())
        try {
            iterator.next()
            fail("next past the end")
        } catch (expected: NoSuchElementException) {
        }
    }

    @Test
    fun emptyRangesAreAllEqual() {
        assertTrue(CharRange('z', 'a').isEmpty())
        assertEquals(CharRange('z', 'a'), CharRange('b', 'a'))
        // Every empty range hashes to -1, whatever its bounds, which matches their equality.
        assertEquals(-1, CharRange('z', 'a').hashCode())
        assertEquals(CharRange('a', 'c'), CharRange('a', 'c'))
        assertEquals(CharRange('a', 'c').hashCode(), CharRange('a', 'c').hashCode())
        assertNotEquals(CharRange('a', 'c'), CharRange('a', 'd'))
        assertEquals("a..c", CharRange('a', 'c').toString())
    }
}
