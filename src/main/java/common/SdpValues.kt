package common

/** An unmatched optional capture group ("") as null, otherwise its number. */
fun optionalLong(value: String?): Long? = util.SdpValues.optionalLong(value)

/** An unmatched optional capture group ("") as null, otherwise the text. */
fun optionalString(value: String?): String? = util.SdpValues.optionalString(value)
