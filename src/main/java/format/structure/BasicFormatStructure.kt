/*
 * Wraps one FieldDirective as a SingleFormatStructure, rebuilding its pattern and text format from
 * that directive on every access; equality, hashing and the string form depend on the directive
 * alone.
 */
package format.structure

import pattern.TextPattern
import textformat.TextFormat

class BasicFormatStructure(
    private val structure: FieldDirective
) : SingleFormatStructure {
    override val regexFormat: TextPattern
        get() = structure.toPattern()

    override fun textFormat(): TextFormat {
        return structure.toTextFormat()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is BasicFormatStructure)
            structure == other.structure
        else false
    }

    override fun hashCode(): Int {
        return structure.hashCode()
    }

    override fun toString(): String {
        return "BasicFormatStructure($structure)"
    }

}
