// Short names of kotlinx-serialization's polymorphic descriptor parts, handed on to the library:
// b_2(original, baseClass) = the descriptor carrying its base class (withContext; the library's
// ContextDescriptor is private, so b_2 is its function and its type is SerialDescriptor),
// c_2.b = the OPEN polymorphic kind.
package Q8

import kotlin.reflect.KClass
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.withContext

typealias b_2 = SerialDescriptor

fun b_2(original: SerialDescriptor, kClass: KClass<*>): SerialDescriptor = original.withContext(kClass)

object c_2 {
    @JvmField
    val b: SerialKind = PolymorphicKind.OPEN
}
