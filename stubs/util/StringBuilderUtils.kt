// Readable name of the compiler's string-concatenation helper: the prefix followed by the number.
package util

object StringBuilderUtils {
    @JvmStatic
    fun appendNumber(number: Int, prefix: String): String = prefix + number
}
