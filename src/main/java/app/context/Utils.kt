package app.context

object Utils {
    /** The object's identity hash code in hex, as used in toString. */
    @JvmStatic
    fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
}
