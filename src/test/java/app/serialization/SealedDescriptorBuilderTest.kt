/*
 * Checks that SealedDescriptorBuilder lays out a sealed descriptor as a type element plus a value
 * element, with one child per named subclass serializer.
 */
package app.serialization

import app.bridge.v5_2
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PolymorphicKind
import org.junit.Assert.assertEquals
import org.junit.Test

class SealedDescriptorBuilderTest {

    @Test
    fun sealedDescriptorHasTypeAndOneValueElementPerSubclass() {
        // linkedMapOf keeps insertion order, and that becomes the order of the value element's
        // children: int, then long.
        val sealed = SealedClassSerializer(Number::class, emptyList(), linkedMapOf("int" to Int.serializer(), "long" to Long.serializer()))
        val descriptor = v5_2.c("Number", PolymorphicKind.SEALED, emptyArray(), SealedDescriptorBuilder(sealed, 0))
        assertEquals(listOf("type", "value"), (0 until descriptor.elementsCount).map(descriptor::getElementName))
        val value = descriptor.getElementDescriptor(1)
        assertEquals("kotlinx.serialization.Sealed<Number>", value.serialName)
        assertEquals(listOf("int", "long"), (0 until value.elementsCount).map(value::getElementName))
        // The child at index 1 is Long's own descriptor, so each child reuses its subclass
        // serializer's descriptor.
        assertEquals(Long.serializer().descriptor, value.getElementDescriptor(1))
    }
}
