package fixes

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties

/**
 * The backported fixes are the set bits of the alias bitset property's comma-separated 64-bit
 * words, lowest word first; parsing stops at the first part that is not a number.
 */
@RunWith(RobolectricTestRunner::class)
class BackportedFixesTest {
    private val key = "ro.build.backported_fixes.alias_bitset.long_list"

    @After
    fun reset() = ShadowSystemProperties.reset()

    @Test
    fun setBitsOfEachWordAreTheAliases() {
        ShadowSystemProperties.override(key, "5,1")
        assertEquals(setOf(0, 2, 64), BackportedFixes().aliases)
    }

    @Test
    fun parsingStopsAtTheFirstBadWord() {
        ShadowSystemProperties.override(key, "5,x,3")
        assertEquals(setOf(0, 2), BackportedFixes().aliases)
    }

    @Test
    fun noPropertyMeansNoFixes() {
        assertEquals(emptySet<Int>(), BackportedFixes().aliases)
    }
}
