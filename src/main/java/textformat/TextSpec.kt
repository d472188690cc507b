package textformat

/**
 * Constant text that must appear as is. It may not be empty, and may neither start nor end with a
 * digit: those belong to the digit runs around it.
 */
data class TextSpec(val text: String) : FormatSpec {
    init {
        require(text.isNotEmpty()) { "Empty string is not allowed" }
        require(!text.first().isDigit()) { "String '$text' starts with a digit" }
        require(!text.last().isDigit()) { "String '$text' ends with a digit" }
    }
}
