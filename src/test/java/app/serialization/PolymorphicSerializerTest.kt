/*
 * Checks the descriptor PolymorphicSerializer builds for an open polymorphic base class: its
 * shape, its element names and kinds, and that it is cached and keeps the base class.
 */
package app.serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.capturedKClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class PolymorphicSerializerTest {

    /** The descriptor (MultiTaskInvoker kind 10) is built once and carries its base class. */
    @OptIn(ExperimentalSerializationApi::class)
    @Test
    fun descriptorHasTypeAndContextualValueAndKeepsTheBaseClass() {
        val serializer = PolymorphicSerializer(Number::class)
        val descriptor = serializer.getDescriptor()
        // A second call returns the same instance, which shows the descriptor is built once and
        // then reused.
        assertSame(descriptor, serializer.getDescriptor())
        // The base class names the outer descriptor too (the library's context descriptor).
        assertEquals("kotlinx.serialization.Polymorphic<Number>", descriptor.serialName)
        assertEquals(PolymorphicKind.OPEN, descriptor.kind)
        // Element 0 carries the subclass name and element 1 the value, in that order.
        assertEquals(listOf("type", "value"), (0 until descriptor.elementsCount).map(descriptor::getElementName))
        val value = descriptor.getElementDescriptor(1)
        assertEquals("kotlinx.serialization.Polymorphic<Number>", value.serialName)
        assertEquals(SerialKind.CONTEXTUAL, value.kind)
        // capturedKClass is the library's extension that reads the class attached to a context
        // descriptor; here it gives back Number.
        assertEquals(Number::class, descriptor.capturedKClass)
    }
}
