// Stand-in for Tink's SerializationRegistry: a = key serializers, b = key parsers,
// c = parameters serializers, d = parameters parsers.
package A5

class x_2(
    @JvmField val a: Map<Any?, Any?> = HashMap(),
    @JvmField val b: Map<Any?, Any?> = HashMap(),
    @JvmField val c: Map<Any?, Any?> = HashMap(),
    @JvmField val d: Map<Any?, Any?> = HashMap(),
)
