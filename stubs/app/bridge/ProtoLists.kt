// Readable name of the Wire runtime's internal list helpers used by the app's plugin messages.
package app.bridge

object ProtoLists {
    @JvmStatic
    fun <T> immutableCopyOf(name: String, list: List<T>): List<T> = com.squareup.wire.internal.immutableCopyOf(name, list)

    @JvmStatic
    fun sanitize(value: String): String = com.squareup.wire.internal.sanitize(value)

    @JvmStatic
    fun sanitize(values: List<String>): String = com.squareup.wire.internal.sanitize(values)
}
