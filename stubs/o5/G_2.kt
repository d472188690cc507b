// Stand-in for (shaded) Guava's ImmutableList: u = copyOf.
package o5

/**
 * Keeps null elements, where Guava's copyOf throws on them.
 */
open class G_2(items: Collection<*>) : AbstractList<Any?>() {
    private val items: List<Any?> = java.util.Collections.unmodifiableList(ArrayList<Any?>(items))

    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]

    companion object {
        @JvmStatic
        fun u(items: Collection<*>): G_2 = G_2(items)
    }
}
