package textformat

/** A run of digits read as the given numbers one after another, such as "12" then "45". */
data class LiteralSpec(val digits: List<DigitsSpec>) : FormatSpec
