// Stand-in for Tink's PrimitiveRegistry: a = constructors by index, b = wrappers by input class.
package A5

class r_2 {
    @JvmField val a = HashMap<Any, Any>()
    @JvmField val b = HashMap<Any, Any>()
}
