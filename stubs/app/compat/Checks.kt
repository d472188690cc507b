// Stand-in for androidx.core's Preconditions (an Android-only library), message first.
package app.compat

object Checks {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
