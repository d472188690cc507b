package W3

/**
 * A host-control call that failed, with its error.
 */
data class g_2(@JvmField val a: Any?)
