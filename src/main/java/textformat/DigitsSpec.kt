package textformat

/** A number in a digit run that must read exactly [expected]. */
data class DigitsSpec(val expected: String)
