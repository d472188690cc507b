// Short names (R8-renamed) of kotlinx-datetime's unicode-pattern parts: D0_2 a literal, C0_2 a
// sequence, B0_2 an optional group, G0_2.a(letter, count) a directive and G0_2.a the characters
// that are not plain text. G0_2.d appends a parsed pattern to a format builder by handing it,
// written back as a pattern, to the library's own byUnicodePattern.
package F8

import kotlinx.datetime.format.FormatStringsInDatetimeFormats
import kotlinx.datetime.format.byUnicodePattern

typealias r_2 = kotlinx.datetime.format.DateTimeFormatBuilder

sealed interface UnicodePatternPart {
    fun pattern(): String
}

class D0_2(@JvmField val a: String) : UnicodePatternPart {
    override fun pattern(): String = if (a == "'") "''" else "'" + a.replace("'", "''") + "'"
}

class C0_2(@JvmField val a: List<Any>) : UnicodePatternPart {
    override fun pattern(): String = a.joinToString("") { (it as UnicodePatternPart).pattern() }
}

class B0_2(@JvmField val a: C0_2) : UnicodePatternPart {
    override fun pattern(): String = "[" + a.pattern() + "]"
}

class UnicodeDirective(@JvmField val letter: Char, @JvmField val count: Int) : UnicodePatternPart {
    override fun pattern(): String = letter.toString().repeat(count)
}

object G0_2 {
    @JvmField
    val a: Set<Char> = (('a'..'z') + ('A'..'Z') + listOf('[', ']', '\'')).toSet()

    @JvmStatic
    fun a(letter: Char, count: Int): Any = UnicodeDirective(letter, count)

    @OptIn(FormatStringsInDatetimeFormats::class)
    @JvmStatic
    fun d(builder: r_2, format: C0_2) = builder.byUnicodePattern(format.pattern())
}
