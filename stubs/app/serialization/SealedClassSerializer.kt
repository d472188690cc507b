// Stand-in for kotlinx-serialization's SealedClassSerializer as its descriptor builder
// (SealedDescriptorBuilder) reads it: a = the base class, b = the class annotations, e = the
// subclass serializers by serial name.
package app.serialization

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

class SealedClassSerializer(
    @JvmField val a: KClass<*>,
    @JvmField val b: List<Annotation>,
    @JvmField val e: Map<String, KSerializer<*>>,
)
