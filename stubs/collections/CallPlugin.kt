// Short name of Guava's Iterables (not on the build's class path): the last element.
package collections

object CallPlugin {
    /** Throws NoSuchElementException when there is no element. */
    @JvmStatic
    fun lastOf(items: Iterable<*>): Any? = items.last()
}
