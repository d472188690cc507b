package util

/** Optional capture groups of the SDP patterns: an unmatched group reads as "" and becomes null. */
object SdpValues {
    fun optionalLong(value: String?): Long? = if (value.isNullOrEmpty()) null else value.toLongOrNull()

    fun optionalString(value: String?): String? = if (value.isNullOrEmpty()) null else value
}
