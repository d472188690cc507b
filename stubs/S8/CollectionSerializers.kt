// Short names of kotlinx-serialization's collection and primitive serializers used by
// LazySerializerFactory, handed on to the library: d_2 = list, E_2 = map (the last constructor
// argument is the merged class's kind), J_2.a = a primitive element serializer.
package S8

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Suppress("UNCHECKED_CAST")
class d_2(element: KSerializer<*>, kind: Int) :
    KSerializer<List<Any?>> by ListSerializer(element as KSerializer<Any?>)

@Suppress("UNCHECKED_CAST")
class E_2(key: KSerializer<*>, value: KSerializer<*>, kind: Int) :
    KSerializer<Map<Any?, Any?>> by MapSerializer(key as KSerializer<Any?>, value as KSerializer<Any?>)

object J_2 {
    @JvmField
    val a: KSerializer<Int> = Int.serializer()
}

/**
 * kotlinx-serialization's AbstractPolymorphicSerializer as app.serialization.PolymorphicSerializer
 * extends it: c() = the base class, getDescriptor() = its descriptor.
 */
abstract class b_2<T> {
    abstract fun c(): kotlin.reflect.KClass<*>
    abstract fun getDescriptor(): kotlinx.serialization.descriptors.SerialDescriptor
}
