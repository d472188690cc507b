// Short name of the Kotlin standard library's listOf(element).
package R7

object l_2 {
    @JvmStatic
    fun <T> e(element: T): List<T> = listOf(element)
}
