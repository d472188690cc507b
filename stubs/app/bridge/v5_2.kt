// Short name of kotlinx-serialization's buildSerialDescriptor, handed on to the library: the
// builder function gets the builder as a Q8.a_2, and the annotations it sets are kept.
package app.bridge

import Q8.a_2
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

object v5_2 {
    @JvmStatic
    fun c(serialName: String, kind: SerialKind, typeParameters: Array<SerialDescriptor>, builder: (Any?) -> Any?): SerialDescriptor =
        buildSerialDescriptor(serialName, kind, *typeParameters) {
            val wrapper = a_2(this)
            builder(wrapper)
            annotations = wrapper.b
        }
}
