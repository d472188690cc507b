/*
 * Converts PublicChatPreset to and from a structure of three required boolean elements: can_send,
 * text and files. It has no can_receive element, so indexes and bits differ from the private
 * preset: text is index 1 with bit 2, and files is index 2 with bit 4. Decoding accepts any key
 * order and requires the mask to be exactly 7 after endStructure. It forwards that mask to the
 * constructor with the three values.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object PublicChatPresetSerializer : GeneratedSerializer<PublicChatPreset> {
    /**
     * The count 3 must match the three addElement calls below.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "com.mireto.dorrador.network.models.PublicChatPreset",
                    this,
                    3
                )
            // The serial name can_send differs from the property canSend, so input must use the
            // snake_case key.
            serialDescriptor.addElement("can_send", false)
            serialDescriptor.addElement("text", false)
            serialDescriptor.addElement("files", false)
            serialDescriptor
        }
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        EMPTY_SERIALIZER_ARRAY

    override fun serialize(encoder: Encoder, value: PublicChatPreset) {
        val serialDesc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        // Indexes 0, 1 and 2 must stay aligned with the descriptor and with childSerializers.
        output.encodeBooleanElement(serialDesc, 0, value.canSend)
        output.encodeBooleanElement(serialDesc, 1, value.text)
        output.encodeBooleanElement(serialDesc, 2, value.files)
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): PublicChatPreset {
        var local2 = true
        val serialDesc = descriptor
        // Begin deserilization
        val inputSerial: CompositeDecoder = decoder.beginStructure(serialDesc)
        var localCanSend: Boolean? = null
        var localText: Boolean? = null
        var localFiles: Boolean? = null
        var bitMask0 = 0
        while (local2) {
            // A repeated key is read again; the later value wins and the bit stays set.
            val localElement0 = inputSerial.decodeElementIndex(serialDesc)
            when (localElement0) {
                CompositeDecoder.DECODE_DONE -> local2 = false
                0 -> {
                    localCanSend = inputSerial.decodeBooleanElement(serialDesc, 0)
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    localText = inputSerial.decodeBooleanElement(serialDesc, 1)
                    bitMask0 = bitMask0 or 2
                }

                2 -> {
                    localFiles = inputSerial.decodeBooleanElement(serialDesc, 2)
                    bitMask0 = bitMask0 or 4
                }

                else -> throw UnknownFieldException(localElement0)
            }
        }
        inputSerial.endStructure(serialDesc)
        // Example: {"can_send":true,"files":false} gives 1+4 = 5; 5 != 7, so text is reported
        // missing.
        if (7 != bitMask0) throwMissingFieldException(bitMask0, 7, serialDesc)
        // Once the check above has passed, the mask forwarded here is always 7.
        return PublicChatPreset(
            bitMask0,
            localCanSend!!,
            localText!!,
            localFiles!!
        )
    }

    /**
     * One BooleanSerializer per element, in index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,
        )
}
