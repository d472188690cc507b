package D3

/**
 * The change between two joined sets: a = added ids, b = removed ids.
 */
data class b_2(@JvmField val a: Set<*>, @JvmField val b: Set<*>)
