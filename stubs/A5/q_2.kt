// Stand-in for Tink's PrimitiveRegistry constructor index: (key class, primitive class).
package A5

data class q_2(@JvmField val a: Class<*>, @JvmField val b: Class<*>)
