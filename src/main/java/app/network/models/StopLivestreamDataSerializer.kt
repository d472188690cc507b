/*
 * Converts StopLivestreamData to and from a one-element structure whose only key, message, is both
 * optional and nullable. Decoding accepts the key being absent or explicitly null and gives null
 * in both cases. Encoding leaves out a null message unless the format asks for defaults, so by
 * default a null message is written as an empty structure.
 */
package app.network.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object StopLivestreamDataSerializer : GeneratedSerializer<StopLivestreamData> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.StopLivestreamData", this, 1).apply {
        addElement("message", isOptional = true)
    }

    /**
     * The nullable wrapper makes the descriptor report that message may be null as well as
     * missing.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable)

    override fun deserialize(decoder: Decoder): StopLivestreamData {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var message: String? = null
        var seen0 = 0
        loop@ while (true) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> break@loop
                0 -> {
                    // Accepts a null literal as well as a string; a repeated key overwrites the
                    // local.
                    message = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), message)
                    seen0 = seen0 or 0x0000_0001
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // A clear bit 1 means the key never appeared, so the default null is used. When the key is
        // present, the decoded value is kept, and it may itself be null.
        return StopLivestreamData(if ((seen0 and 1) == 0) null else message)
    }

    override fun serialize(encoder: Encoder, value: StopLivestreamData) {
        val message = value.message
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // The optional element is skipped while it holds its default value.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || message != null) {
            // Reached for a non-null message, or for null when the format writes defaults; in that
            // case an explicit null is written.
            composite.encodeNullableSerializableElement(descriptor, 0, String.serializer(), message)
        }
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
