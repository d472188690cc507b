// Short name of kotlinx-serialization's TripleSerializer as its descriptor block reads it: the
// first, second and third element serializers.
package S8

import kotlinx.serialization.KSerializer

class o0(@JvmField val a: KSerializer<*>, @JvmField val b: KSerializer<*>, @JvmField val c: KSerializer<*>)
