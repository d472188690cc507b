package sequences

import generators.GeneratorSequence
import java.util.NoSuchElementException

/**
 * An iterator driven by a sequence's generator functions.
 * @property generator the generator context.
 */
internal class GeneratorIterator<T: Any>(
    val generator: GeneratorSequence<T>
) : Iterator<T> {
    /** The next value for the iterator. */
    private var nextValue: T? = null
    /** The iterator state. */
    private var state = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue

    /** Calculates the next iterator element. */
    private fun calcNext() {
        // The first call asks for the initial value. Later calls derive the next value from the
        // previous one. A null result ends the sequence.
        nextValue = if (state == -2) generator.getInitialValue() else generator.getNextValue(nextValue!!)
        state = if (nextValue == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        // Computed only when unknown, so repeated hasNext calls never advance past an unconsumed
        // value.
        if (state < 0) calcNext()
        return state == 1
    }

    override fun next(): T {
        if (state < 0) calcNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextValue as T
        // Marking the value unknown makes the following hasNext or next compute its successor from
        // this result.
        state = -1 // says that next value is unknown
        return result
    }
}
