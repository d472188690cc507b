/*
 * Joins single format structures in list order: the pattern is one PatternSegment holding each
 * part's pattern, and the text format is the merge of every part's text format. Equality, hash and
 * string form come from the list only and are final.
 */
package format.structure

import pattern.PatternSegment
import pattern.TextPattern
import textformat.TextFormat
import util.TextFormatMerger

open class ConcatenatedFormatStructure(
    protected val formats: List<SingleFormatStructure>
) : FormatStructure {

    override val regexFormat: TextPattern
        get() = formats.map { it.regexFormat }.let { subPatterns ->
            if (subPatterns.size == 1) subPatterns.single() else PatternSegment(0, subPatterns)
        }

    override fun textFormat(): TextFormat {
        return formats.map(SingleFormatStructure::textFormat).let { TextFormatMerger.merge(it) }
    }

    final override fun equals(other: Any?): Boolean {
        return if (other is ConcatenatedFormatStructure)
            formats == other.formats
        else false
    }

    final override fun hashCode(): Int {
        return formats.hashCode()
    }

    final override fun toString(): String {
        return "ConcatenatedFormatStructure(${formats.joinToString(", ")})"
    }
}
