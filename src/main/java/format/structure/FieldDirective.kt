package format.structure

import pattern.TextPattern
import textformat.TextFormat

/** How one field, such as the hour, is printed ([toPattern]) and read ([toTextFormat]). */
interface FieldDirective {
    fun toPattern(): TextPattern

    fun toTextFormat(): TextFormat
}
