// Short names of the Kotlin standard library's collection copies: T = toList, v = toList.
package R7

object k_2 {
    @JvmStatic
    fun T(iterable: Iterable<*>): List<Any?> = iterable.toList()

    @JvmStatic
    fun v(iterable: Iterable<*>): List<Any?> = iterable.toList()
}
