// Short name of the Kotlin standard library's Array.asList.
package R7

object i {
    @JvmStatic
    fun <T> b(array: Array<T>): List<T> = array.asList()
}
