// Short name of the Kotlin standard library's Set minus Iterable.
package R7

object C_2 {
    @JvmStatic
    fun <T> a(set: Set<T>, elements: Iterable<*>): Set<T> = set.filterTo(LinkedHashSet()) { it !in elements.toSet() }
}
