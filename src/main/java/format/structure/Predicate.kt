package format.structure

/** A test on a value, such as whether a field holds an expected value. */
fun interface Predicate<in T> {
    fun test(t: T): Boolean
}
