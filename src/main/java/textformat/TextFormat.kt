package textformat

/**
 * How a date-time format reads text: the [operations] in order, then one of the [followedBy]
 * alternatives (none when empty).
 */
data class TextFormat(val operations: List<FormatSpec>, val followedBy: List<TextFormat>)
