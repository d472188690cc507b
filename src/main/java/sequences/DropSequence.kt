package sequences

import collections.DropIterator

/**
 * A sequence wrapper that drops a certain number of elements from the underlying sequence.
 * @property sequence the sequence to drop elements from.
 * @property count the number of elements to drop.
 */
internal class DropSequence<T>(
    val sequence: Sequence<T>,
    val count: Int
) : Sequence<T>, DropTakeSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    /**
     * Consecutive drops collapse into one wrapper. If count + n overflows Int and turns negative,
     * this instead wraps the current sequence, so no element count is lost. For example,
     * Int.MAX_VALUE + 1 nests.
     */
    override fun drop(n: Int): Sequence<T> {
        val newCount = count + n
        return if (newCount < 0) DropSequence(this, n) else DropSequence(sequence, newCount)
    }

    override fun iterator(): Iterator<T> = DropIterator(this)
}
