// Stand-in for Play services' Preconditions: f = checkNotNull.
package F4

object t_2 {
    @JvmStatic
    fun <T> f(value: T?): T = value ?: throw NullPointerException("null reference")
}
