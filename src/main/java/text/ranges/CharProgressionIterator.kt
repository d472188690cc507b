/*
 * Steps through characters from first toward end by step, stopping after it yields end.
 */
package text.ranges

internal class CharProgressionIterator(
    first: Char,
    val end: Char,
    val step: Int
) : Iterator<Char> {
    var hasMore = if (step > 0) first <= end else first >= end
    /**
     * On an empty range nextValue starts at end, so the first next() throws
     * NoSuchElementException.
     */
    var nextValue = if (hasMore) first.toInt() else end.toInt()
    override fun hasNext() = hasMore
    override fun next(): Char {
        val value = nextValue
        if (value == end.toInt()) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            nextValue += step
        }
        return value.toChar()

    }
}
