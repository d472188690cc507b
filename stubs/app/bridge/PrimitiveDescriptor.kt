// Helper of the app's string-backed serializers, handed on to kotlinx-serialization.
package app.bridge

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor

fun primitiveDescriptor(serialName: String): SerialDescriptor =
    PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)
