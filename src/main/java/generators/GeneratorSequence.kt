package generators

import sequences.GeneratorIterator

/**
 * A sequence whose first value comes from [getInitialValue] and each next one from
 * [getNextValue] applied to the previous; a null value ends it.
 */
internal class GeneratorSequence<T : Any>(
    val getInitialValue: () -> T?,
    val getNextValue: (T) -> T?,
) : Sequence<T> {
    override fun iterator(): Iterator<T> = GeneratorIterator(this)
}
