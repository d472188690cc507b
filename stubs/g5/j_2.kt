// Stand-in for Play services' TaskCompletionSource: c = fail with an exception.
package g5

class j_2<T> {
    @JvmField val a = i<T>()

    fun c(exception: Exception) {}
}
