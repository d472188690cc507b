/*
 * Tests DropSequence, including how a further drop folds into it, and GeneratorSequence, which
 * yields a seed and then applies a step function until the step returns null. The iterator checks
 * pin down laziness: hasNext can be called again without advancing, and the step runs only when an
 * element after the seed is needed.
 */
package sequences

import generators.GeneratorSequence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class SequencesTest {
    @Test
    fun dropSkipsAndFoldsFurtherDrops() {
        val numbers = (1..10).asSequence()
        assertEquals(listOf(4, 5, 6, 7, 8, 9, 10), DropSequence(numbers, 3).toList())
        val twice = DropSequence(numbers, 3).drop(4)
        // Dropping 4 from a drop of 3 gives one DropSequence over the original sequence with count
        // 7, not a nested wrapper.
        assertTrue(twice is DropSequence && twice.sequence === numbers && twice.count == 7)
        assertEquals(listOf(8, 9, 10), twice.toList())
        assertEquals(emptyList<Int>(), DropSequence(numbers, 20).toList())
        // A count that overflows wraps the drop instead of losing it.
        val overflow = DropSequence(numbers, Int.MAX_VALUE).drop(1)
        assertTrue(overflow is DropSequence && overflow.count == 1)
        assertEquals(emptyList<Int>(), overflow.toList())
        try {
            DropSequence(numbers, -1)
            fail("a negative count was accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun generatorRunsUntilNull() {
        var calls = 0
        // calls counts the step invocations; the step ends the sequence after 4 by returning null.
        val upToFour = GeneratorSequence({ 1 }, { n: Int -> calls++; if (n < 4) n + 1 else null })
        assertEquals(listOf(1, 2, 3, 4), upToFour.toList())

        calls = 0
        val iterator = upToFour.iterator()
        assertTrue(iterator.hasNext())
        assertTrue(iterator.hasNext())
        assertEquals(1, iterator.next())
        // The first next returns the seed without calling the step, and the second next calls it
        // once.
        assertEquals(0, calls)
        assertEquals(2, iterator.next())
        assertEquals(1, calls)

        // A null seed gives an empty sequence, and next then throws NoSuchElementException instead
        // of returning null.
        val empty = GeneratorSequence<Int>({ null }, { it + 1 }).iterator()
        assertFalse(empty.hasNext())
        try {
            empty.next()
            fail("next on an ended sequence")
        } catch (expected: NoSuchElementException) {
        }
    }
}
