package format.structure

import pattern.TextPattern
import textformat.TextFormat

/**
 * The structure of a date-time format: [regexFormat] is the pattern it prints with and
 * [textFormat] the steps it reads text with.
 */
interface FormatStructure {
    val regexFormat: TextPattern

    fun textFormat(): TextFormat
}
