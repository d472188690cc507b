// Short name of the Kotlin standard library's mapOf(pairs).
package R7

object z_2 {
    @JvmStatic
    fun <K, V> g(vararg pairs: Pair<K, V>): Map<K, V> = mapOf(*pairs)
}
