/*
 * Serves the parent's combined pattern and text format from fields instead of rebuilding them per
 * call; because equality is inherited and final, it equals an uncached ConcatenatedFormatStructure
 * over the same list.
 */
package format.structure

import pattern.TextPattern
import textformat.TextFormat

class CachedConcatenatedFormatStructure(
    formats: List<SingleFormatStructure>
) : ConcatenatedFormatStructure(formats) {
    // Both results are computed once, at construction.
    private val cachedRegexFormat = super.regexFormat
    private val cachedTextFormat = super.textFormat()
    override val regexFormat: TextPattern
        get() = cachedRegexFormat

    override fun textFormat(): TextFormat {
        return cachedTextFormat
    }
}
