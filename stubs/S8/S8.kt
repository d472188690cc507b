// Short names of kotlinx-serialization's internals used by the app's files, handed on to the library.
package S8

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor

typealias C_2<T> = kotlinx.serialization.internal.GeneratedSerializer<T>
internal typealias b0_2 = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object n0_2 : KSerializer<String> by String.serializer() {
    @JvmField
    val a: n0_2 = this

    @JvmField
    val b: SerialDescriptor = a.descriptor
}

object u_2 {
    @JvmField
    val a: KSerializer<Double> = Double.serializer()
}

object Z_2 {
    @JvmField
    val b: Array<KSerializer<*>> = kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY

    @JvmStatic
    fun l(seen: Int, goldenMask: Int, descriptor: SerialDescriptor): Nothing {
        kotlinx.serialization.internal.throwMissingFieldException(seen, goldenMask, descriptor)
        throw IllegalStateException()
    }

    @JvmStatic
    fun <T : Enum<T>> f(serialName: String, values: Array<T>): KSerializer<T> =
        kotlinx.serialization.internal.createSimpleEnumSerializer(serialName, values)

    @JvmStatic
    fun <T : Enum<T>> e(
        serialName: String,
        values: Array<T>,
        names: Array<String?>,
        entryAnnotations: Array<Array<Annotation>?>,
    ): KSerializer<T> =
        kotlinx.serialization.internal.createAnnotatedEnumSerializer(serialName, values, names, entryAnnotations, null)

    // app/dispatch (MultiTaskInvoker kind 12): g = a descriptor's hash code from its type
    // parameters, element names and element serial names.
    @JvmStatic
    fun g(descriptor: Q8.h_2, typeParameters: Array<SerialDescriptor>): Int {
        var result = typeParameters.contentHashCode()
        result = 31 * result + descriptor.f.contentHashCode()
        result = 31 * result + descriptor.g.map { it.serialName }.hashCode()
        return result
    }

}
