/*
 * Runs one sequence of queries and removals on both SafeList kinds and expects the same answers
 * from each.
 */
package app.result

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SafeListTest {
    @Test
    fun bothKindsFindFilterAndRemoveInOrder() {
        // Kind 0 (copy-on-write) and kind 1 (locked array) answer the same queries.
        for (kind in 0..1) {
            // The constructor argument selects the kind, 0 or 1, and the loop runs the same checks
            // on both.
            val list = SafeList<String>(kind)
            list.addAll(listOf("a", "b", "c"))
            assertEquals("b", list.find { it == "b" })
            assertEquals(listOf("a", "c"), list.filter { it != "b" })
            assertTrue(list.any { it == "c" })
            assertEquals(listOf("A", "B", "C"), list.map { it.uppercase() })
            assertTrue(list.removeWhere { it == "b" })
            // removeWhere returns false when nothing matched, and the list stays as it was.
            assertFalse(list.removeWhere { it == "x" })
            assertEquals(listOf("a", "c"), list.snapshot())
        }
    }
}
