// Short names of kotlinx-serialization's descriptor building, handed on to the library: a_2 is the
// class-descriptor builder as a builder lambda receives it (static a = element, field b =
// annotations), j_2.b the CONTEXTUAL kind.
package Q8

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind

class a_2(@JvmField val builder: ClassSerialDescriptorBuilder) {
    @JvmField
    var b: List<Annotation> = emptyList()

    companion object {
        @JvmStatic
        fun a(builder: a_2, elementName: String, descriptor: g_2) {
            builder.builder.element(elementName, descriptor)
        }
    }
}

object j_2 {
    @JvmField
    val b: SerialKind = SerialKind.CONTEXTUAL
}
