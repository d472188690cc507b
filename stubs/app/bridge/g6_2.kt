// Short name of the Wire runtime's internal helpers: a = immutableCopyOf, c = sanitize.
package app.bridge

object g6_2 {
    @JvmStatic
    fun <T> a(name: String, list: List<T>): List<T> = com.squareup.wire.internal.immutableCopyOf(name, list)

    @JvmStatic
    fun c(values: List<String>): String = com.squareup.wire.internal.sanitize(values)
}
