/*
 * Stands for fixed text: its pattern is the text itself, and its text format splits off leading
 * and trailing digit runs as digit literals, keeping the middle as plain text.
 */
package format.structure

import pattern.PatternSegment
import pattern.TextPattern
import textformat.DigitsSpec
import textformat.LiteralSpec
import textformat.TextFormat
import textformat.TextSpec

class ConstantFormatStructure(
    private val text: String
) : SingleFormatStructure {

    override val regexFormat: TextPattern
        get() = PatternSegment(text)

    override fun textFormat(): TextFormat {
        var text = text
        // For example "12ab34" gives LiteralSpec of "12", TextSpec "ab", LiteralSpec of "34";
        // "abc" gives a single TextSpec; an empty string gives no specs.
        val spec = when {
            text.isEmpty() -> emptyList()
            else -> buildList {
                // Leading and trailing digit runs are matched as numbers, the rest as plain text.
                val firstStartsWithDigit = text.first().isDigit()
                if (firstStartsWithDigit) {
                    val substring = text.takeWhile { it.isDigit() }
                    add(LiteralSpec(listOf(DigitsSpec(substring))))
                    text = text.dropWhile { it.isDigit() }
                }
                // An all-digit string is fully consumed by the leading step, so "123" yields one
                // literal and no TextSpec; "ab12" yields TextSpec "ab" then a literal of "12".
                if (text.isNotEmpty())
                    if (text.last().isDigit()) {
                        add(TextSpec(text.dropLastWhile { it.isDigit() }))
                        add(LiteralSpec(listOf(DigitsSpec(text.takeLastWhile { it.isDigit() }))))
                    } else add(TextSpec(text))
            }
        }
        return TextFormat(spec, emptyList())
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ConstantFormatStructure)
            text == other.text
        else false
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "ConstantFormatStructure($text)"
    }
}
