package pattern

/**
 * One piece of a print pattern: either constant [text], or [parts] printed one after another (the
 * callers pass kind 0 with them).
 */
data class PatternSegment(val kind: Int, val parts: List<TextPattern>, val text: String = "") : TextPattern {
    constructor(text: String) : this(0, emptyList(), text)
}
