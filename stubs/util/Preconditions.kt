// Short name of Guava's Preconditions (not on the build's class path).
package util

object Preconditions {
    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}
