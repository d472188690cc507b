package collections

import sequences.DropSequence

/**
 * Iterates the sequence of [DropSequence] after skipping its count of elements.
 */
internal class DropIterator<T>(sequence: DropSequence<T>) : Iterator<T> {
    private val iterator = sequence.sequence.iterator()
    private var left = sequence.count

    private fun drop() {
        while (left > 0 && iterator.hasNext()) {
            iterator.next()
            left--
        }
    }

    override fun next(): T {
        drop()
        return iterator.next()
    }

    override fun hasNext(): Boolean {
        drop()
        return iterator.hasNext()
    }
}
