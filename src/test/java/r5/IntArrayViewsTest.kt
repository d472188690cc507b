/*
 * Checks equality, hashing, text form, membership, indexing, writes and range bounds of values
 * built by a_2 and b_2 over IntArrays.
 */
package r5

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IntArrayViewsTest {
    @Test
    fun immutableArrayComparesByContents() {
        val a = a_2(intArrayOf(1, 2))
        assertEquals(a, a_2(intArrayOf(1, 2)))
        assertNotEquals(a, a_2(intArrayOf(1, 2, 3)))
        // 994 is the list hash of [1, 2]: 31 * (31 * 1 + 1) + 2 = 31 * 32 + 2.
        assertEquals(994, a.hashCode())
        assertEquals("[1, 2]", a.toString())
        assertEquals("[]", a_2(IntArray(0)).toString())
    }

    @Test
    fun listViewCoversOnlyItsRange() {
        val backing = intArrayOf(7, 8, 9, 10)
        // Arguments 1 and 3 over [7, 8, 9, 10] are expected to cover indexes 1 and 2, which hold 8
        // and 9, so 7 and 10 must be absent.
        val view = b_2(1, 3, backing)
        assertEquals(2, view.size)
        assertTrue(view.contains(9))
        assertFalse(view.contains(7))
        assertFalse(view.contains(10))
        assertEquals(listOf(8, 9), view)
        assertEquals(view, b_2(0, 2, intArrayOf(8, 9)))
        assertEquals(1, view.indexOf(9))
        assertEquals(-1, view.indexOf(10))

        // Writes go through to the backing array; sub-views shift by the view's start.
        assertEquals(8, view.set(0, 80))
        assertEquals(80, backing[1])
        // subList(1, 2) lands on backing index 2, whose 9 was untouched by the write to index 1.
        // subList(1, 3) and index 2 both reach past the view's size of 2, so both must throw.
        assertEquals(listOf(9), view.subList(1, 2))
        assertTrue(view.subList(1, 1).isEmpty())
        try {
            view.subList(1, 3)
            throw AssertionError("sub-view past the range")
        } catch (e: IndexOutOfBoundsException) {
        }
        try {
            view[2]
            throw AssertionError("read past the range")
        } catch (e: IndexOutOfBoundsException) {
        }
    }
}
