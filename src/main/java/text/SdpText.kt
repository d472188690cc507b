package text

/**
 * Conversions for optional SDP captures: an optional group that did not take part in a match
 * comes back from groupValues as "".
 */
object SdpText {
    /** "" (absent) gives null; digits give their value. */
    fun optionalLong(s: String): Long? = if (s.isEmpty()) null else s.toLong()

    /** "" (absent) gives null; a value in double quotes loses them. */
    fun unquote(s: String): String? =
        if (s.isEmpty()) null else if (s.length >= 2 && s.startsWith('"') && s.endsWith('"')) s.substring(1, s.length - 1) else s
}
