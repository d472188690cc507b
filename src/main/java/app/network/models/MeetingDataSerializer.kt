/*
 * Reads and writes MeetingData as a structure with one required string element, title. Decoding
 * walks the element indexes until DECODE_DONE, records the title and a seen bit, and fails when
 * the title never came. Encoding writes the title at index 0.
 */
package app.network.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object MeetingDataSerializer : GeneratedSerializer<MeetingData> {
    /**
     * The single required element "title" is index 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.MeetingData", this, 1).apply {
        addElement("title", false)
    }

    /**
     * One entry per element, in index order: the title's string serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): MeetingData {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var title: String? = null
        var seen0 = 0
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@loop
                0 -> {
                    title = composite.decodeStringElement(descriptor, 0)
                    // Bit 0 of seen0 marks that the title was read. A second title element
                    // overwrites the first and sets the same bit.
                    seen0 = seen0 or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // With the bit unset, as for an empty structure ({}), throwMissingFieldException reports
        // title as missing, so the cast below never sees null.
        if ((seen0 and 1) != 1) {
            throwMissingFieldException(seen0, 1, descriptor)
        }
        return MeetingData(title as String)
    }

    override fun serialize(encoder: Encoder, value: MeetingData) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.title)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
