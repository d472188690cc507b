// Short name of the Kotlin standard library's collectionSizeOrDefault.
package R7

object m_2 {
    @JvmStatic
    fun l(iterable: Iterable<*>, default: Int): Int = if (iterable is Collection<*>) iterable.size else default
}
