/*
 * Checks how constant and concatenated format structures become regex patterns and text-format
 * steps, and how ValueMatchPredicate compares values. digits builds the literal step for one or
 * more digit runs, and readSteps gives the step list of a constant's text format. Each expected
 * list can then be written as text and digit steps.
 */
package format.structure

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import pattern.PatternSegment
import textformat.DigitsSpec
import textformat.LiteralSpec
import textformat.TextFormat
import textformat.TextSpec

class FormatStructureTest {
    private fun digits(vararg runs: String) = LiteralSpec(runs.map { DigitsSpec(it) })

    private fun readSteps(text: String) = ConstantFormatStructure(text).textFormat().operations

    @Test
    fun constantSplitsLeadingAndTrailingDigits() {
        // Only leading and trailing digits split off: the inner 3 of 12a3b45 stays in the text
        // step.
        assertEquals(listOf(digits("12"), TextSpec("a3b"), digits("45")), readSteps("12a3b45"))
        assertEquals(listOf(digits("123")), readSteps("123"))
        assertEquals(listOf(TextSpec("T")), readSteps("T"))
        // The sign stays text, and only the 0 becomes a digit run.
        assertEquals(listOf(TextSpec("-"), digits("0")), readSteps("-0"))
        // Empty text gives no steps at all.
        assertEquals(emptyList<Any>(), readSteps(""))
        assertEquals(PatternSegment("12a"), ConstantFormatStructure("12a").regexFormat)
        assertEquals(ConstantFormatStructure("x"), ConstantFormatStructure("x"))
        assertNotEquals(ConstantFormatStructure("x"), ConstantFormatStructure("y"))
    }

    @Test
    fun concatenationJoinsPatternsAndMergesDigitRuns() {
        val single = ConcatenatedFormatStructure(listOf(ConstantFormatStructure("T")))
        assertEquals(PatternSegment("T"), single.regexFormat)

        val parts = listOf(ConstantFormatStructure("12"), ConstantFormatStructure("34"), ConstantFormatStructure(":5"))
        val joined = ConcatenatedFormatStructure(parts)
        // Several parts give PatternSegment(0, ...) of each part's pattern, while a single part
        // gives its own pattern unchanged.
        assertEquals(PatternSegment(0, listOf(PatternSegment("12"), PatternSegment("34"), PatternSegment(":5"))), joined.regexFormat)
        // "12" and "34" meet as one run of two numbers; ":" breaks the run before "5".
        assertEquals(
            TextFormat(listOf(digits("12", "34"), TextSpec(":"), digits("5")), emptyList()),
            joined.textFormat()
        )

        val cached = CachedConcatenatedFormatStructure(parts)
        assertEquals(joined, cached)
        assertEquals(joined.hashCode(), cached.hashCode())
        assertEquals(joined.textFormat(), cached.textFormat())
        // The cached structure builds its text format once and then returns the same instance.
        assertSame(cached.textFormat(), cached.textFormat())
        assertTrue(cached.toString().startsWith("ConcatenatedFormatStructure("))
    }

    @Test
    fun valuePredicateComparesTheExtractedValue() {
        // Extracts n % 2 and compares it with 0: 4 gives 0 and matches, 3 gives 1 and does not.
        val isEven = ValueMatchPredicate(0) { (it as Int) % 2 }
        assertTrue(isEven.test(4))
        assertTrue(!isEven.test(3))
        // A null expected value matches a null extraction, whatever the input.
        assertTrue(ValueMatchPredicate(null) { null }.test("anything"))
    }
}
