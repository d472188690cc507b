// Short name of the Kotlin compiler's outlined helpers used by the app's Java files:
// k = three-part string concatenation, b = one step of a data class hashCode over a Boolean.
package i1

object z_2 {
    @JvmStatic
    fun k(first: String?, second: String?, third: String?): String = first + second + third

    @JvmStatic
    fun b(hash: Int, multiplier: Int, value: Boolean): Int = (hash + value.hashCode()) * multiplier
}
