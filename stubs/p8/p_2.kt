// Short names of the Kotlin standard library's string functions used by the app's files.
package p8

object p_2 {
    /** endsWith(suffix, ignoreCase). */
    @JvmStatic
    fun u(s: String, suffix: String, ignoreCase: Boolean): Boolean = s.endsWith(suffix, ignoreCase)

    /** substringAfterLast(delimiter, missingDelimiterValue). */
    @JvmStatic
    fun V(delimiter: Char, s: String, missing: String): String = s.substringAfterLast(delimiter, missing)

    /** isBlank. */
    @JvmStatic
    fun D(s: String): Boolean = s.isBlank()
}
