// Stand-in for Tink's PrimitiveConstructor: a = the key class it builds primitives from, b = the
// primitive class it builds.
package A5

open class p_2<K, P>(@JvmField val a: Class<*>, @JvmField val b: Class<*>)
