// Stand-in for CameraX's Quirks: a = contains(class), b = get(class).
package N

class u0_2(private val quirks: List<Any>) {
    fun a(type: Class<*>): Boolean = quirks.any { type.isInstance(it) }

    fun b(type: Class<*>): Any? = quirks.firstOrNull { type.isInstance(it) }

    // app/dispatch (MultiTaskInvoker kind 28): d = the quirks' class names, comma-separated.
    companion object {
        @JvmStatic
        fun d(quirks: u0_2): String = quirks.quirks.joinToString(", ") { it.javaClass.simpleName }
    }
}
