package text.ranges

/**
 * The characters from [first] to [last] inclusive, stepping by one.
 */
open class CharProgression(start: Char, endInclusive: Char) : Iterable<Char> {
    val first: Char = start

    val last: Char = endInclusive

    override fun iterator(): Iterator<Char> = CharProgressionIterator(first, last, 1)
}
