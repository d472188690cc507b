package text.ranges

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive) {
    fun isEmpty(): Boolean = first > last



    override fun equals(other: Any?): Boolean {
        // Every empty range equals every other empty range whatever its bounds; hashCode returns
        // -1 for all of them to match.
        return other is CharRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    }
    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (first.code * 31 + last.code)
    }
    override fun toString(): String = "$first..$last"
    companion object {
        init {
            // An empty range is built when the class loads; the instance is not kept.
            CharRange(1.toChar(), 0.toChar())
        }
    }
}
