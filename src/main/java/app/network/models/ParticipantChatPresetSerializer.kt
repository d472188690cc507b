/*
 * Converts ParticipantChatPreset to and from a structure with two required elements, "public" at
 * index 0 and "private" at index 1. Each element is delegated to PublicChatPresetSerializer or
 * PrivateChatPresetSerializer, so the nested boolean fields are handled there. Decoding accepts
 * the elements in any order and sets bit 1 for public and bit 2 for private. After endStructure it
 * demands that the mask equal 3.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object ParticipantChatPresetSerializer : GeneratedSerializer<ParticipantChatPreset> {
    /**
     * The count 2 must equal the number of addElement calls. The position of each call fixes the
     * index used in serialize and deserialize.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "com.mireto.dorrador.network.models.ParticipantChatPreset",
                    this,
                    2
                )
            // Serial names differ from the property names publicPreset and privatePreset, so input
            // keys must be public and private.
            serialDescriptor.addElement("public", false)
            serialDescriptor.addElement("private", false)
            serialDescriptor
        }
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        EMPTY_SERIALIZER_ARRAY

    override fun serialize(encoder: Encoder, value: ParticipantChatPreset) {
        val serialDesc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        // Public is written before private, matching element indexes 0 and 1.
        output.encodeSerializableElement(
            serialDesc,
            0,
            PublicChatPresetSerializer,
            value.publicPreset
        )
        output.encodeSerializableElement(
            serialDesc,
            1,
            PrivateChatPresetSerializer,
            value.privatePreset
        )
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): ParticipantChatPreset {
        var local1 = true
        val serialDesc = descriptor
        // Begin deserilization
        val inputSerial: CompositeDecoder = decoder.beginStructure(serialDesc)
        var localPublicPreset: PublicChatPreset? = null
        var localPrivatePreset: PrivateChatPreset? = null
        var bitMask0 = 0
        while (local1) {
            // The index comes from the decoder, not from input position, so
            // {"private":…,"public":…} is handled the same as the reverse order.
            when (val localElement0 = inputSerial.decodeElementIndex(serialDesc)) {
                CompositeDecoder.DECODE_DONE -> local1 = false
                0 -> {
                    localPublicPreset = inputSerial.decodeSerializableElement(
                        serialDesc, 0,
                        PublicChatPresetSerializer, localPublicPreset
                    )
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    localPrivatePreset = inputSerial.decodeSerializableElement(
                        serialDesc, 1,
                        PrivateChatPresetSerializer, localPrivatePreset
                    )
                    bitMask0 = bitMask0 or 2
                }

                else -> throw UnknownFieldException(localElement0)
            }
        }
        inputSerial.endStructure(serialDesc)
        // Example: with only "public" present the mask is 1; 1 != 3, so the exception reports
        // "private" missing. With both present the mask is 1 or 2 = 3.
        if (3 != bitMask0) throwMissingFieldException(bitMask0, 3, serialDesc)
        return ParticipantChatPreset(
            localPublicPreset!!,
            localPrivatePreset!!,
        )
    }

    /**
     * Entries follow element index order: public, then private.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        PublicChatPresetSerializer,
        PrivateChatPresetSerializer,
        )
}
