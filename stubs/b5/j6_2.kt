// Short name of AndroidX core's Preconditions: a = checkArgument, f = checkState (message first).
package b5

object j6_2 {
    @JvmStatic
    fun a(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun f(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
