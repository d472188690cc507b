package W3

/**
 * A host-control call that succeeded, with its value.
 */
data class h_2(@JvmField val a: Any?)
