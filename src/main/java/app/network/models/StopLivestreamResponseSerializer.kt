/*
 * Converts StopLivestreamResponse to and from a structure with one optional, nullable element,
 * data, whose contents go through StopLivestreamDataSerializer. An absent key and an explicit null
 * both decode to a response with null data. Encoding leaves out a null data unless the format asks
 * for defaults. The two levels combine, so a response can hold null data, or data whose own
 * message is null.
 */
package app.network.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object StopLivestreamResponseSerializer : GeneratedSerializer<StopLivestreamResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.StopLivestreamResponse", this, 1).apply {
        addElement("data", isOptional = true)
    }

    /**
     * data's serializer is wrapped as nullable so the descriptor marks the element as accepting
     * null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StopLivestreamData.serializer().nullable)

    override fun deserialize(decoder: Decoder): StopLivestreamResponse {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var data: StopLivestreamData? = null
        var seen0 = 0
        loop@ while (true) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> break@loop
                0 -> {
                    // The earlier data is passed so a decoder that sees the key again can use it.
                    // A null literal returns null without calling the inner serializer.
                    data = composite.decodeNullableSerializableElement(descriptor, 0, StopLivestreamData.serializer(), data)
                    seen0 = seen0 or 0x0000_0001
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // An absent key leaves bit 0 clear and gives the null default. A present key keeps the
        // decoded value, which may be null or a StopLivestreamData with a null message.
        return StopLivestreamResponse(if ((seen0 and 1) == 0) null else data)
    }

    override fun serialize(encoder: Encoder, value: StopLivestreamResponse) {
        val data = value.data
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // The optional element is skipped while it holds its default value.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || data != null) {
            // Reached for non-null data, or for null when defaults are forced; in that case an
            // explicit null is written.
            composite.encodeNullableSerializableElement(descriptor, 0, StopLivestreamData.serializer(), data)
        }
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
