// Stand-ins for kotlinx.serialization's internal serializer lookups, through its public API: the
// serializers of a list of type arguments, and the serializer of a class given those of its type
// arguments (null when there is none).
package util

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull

object SerializerLookup {
    @JvmStatic
    fun serializersFor(module: SerializersModule, types: List<*>, failOnMissing: Boolean): List<KSerializer<Any?>>? =
        if (failOnMissing) {
            types.map { module.serializer(it as KType) }
        } else {
            types.map { module.serializerOrNull(it as KType) ?: return null }
        }

    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun parametrizedSerializer(
        type: KClass<Any>,
        serializers: List<KSerializer<Any?>>,
        elementClassifier: () -> KClassifier?,
    ): KSerializer<out Any?>? {
        if (type == Array::class) {
            val element = elementClassifier() as KClass<Any>
            return ArraySerializer(element, serializers[0] as KSerializer<Any>)
        }
        return try {
            SerializersModule {}.serializer(type, serializers, false)
        } catch (missing: SerializationException) {
            null
        }
    }
}
