// Short name of the Kotlin standard library's String.equals(other, ignoreCase).
package p8

object x_2 {
    @JvmStatic
    fun n(first: String?, second: String?, ignoreCase: Boolean): Boolean = first.equals(second, ignoreCase)

    // app/dispatch (MultiTaskInvoker kind 28): s = String.startsWith(prefix, ignoreCase).
    @JvmStatic
    fun s(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}
