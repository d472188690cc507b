/*
 * Converts PrivateChatPreset to and from a structure of four required boolean elements: can_send,
 * can_receive, text and files. Serialize writes all four in index order with encodeBooleanElement.
 * Deserialize reads them in any order and sets bits 1, 2, 4 and 8. After endStructure it requires
 * the mask to be exactly 15, and the decoded mask is passed to the PrivateChatPreset constructor
 * together with the four values.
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

object PrivateChatPresetSerializer : GeneratedSerializer<PrivateChatPreset> {
    /**
     * The count 4 must equal the number of addElement calls. The snake_case serial names differ
     * from the properties canSend and canReceive, so input keys must be snake_case.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "com.mireto.dorrador.network.models.PrivateChatPreset",
                    this,
                    4
                )
            // false on each element makes all four required; a missing key fails decoding rather
            // than taking a default.
            serialDescriptor.addElement("can_send", false)
            serialDescriptor.addElement("can_receive", false)
            serialDescriptor.addElement("text", false)
            serialDescriptor.addElement("files", false)
            serialDescriptor
        }
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        EMPTY_SERIALIZER_ARRAY

    override fun serialize(encoder: Encoder, value: PrivateChatPreset) {
        val serialDesc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        // Indexes 0 to 3 must match the addElement order above.
        output.encodeBooleanElement(serialDesc, 0, value.canSend)
        output.encodeBooleanElement(serialDesc, 1, value.canReceive)
        output.encodeBooleanElement(serialDesc, 2, value.text)
        output.encodeBooleanElement(serialDesc, 3, value.files)
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): PrivateChatPreset {
        var local3 = true
        val serialDesc = descriptor
        // Begin deserilization
        val inputSerial: CompositeDecoder = decoder.beginStructure(serialDesc)
        var localCanSend: Boolean? = null
        var localCanReceive: Boolean? = null
        var localText: Boolean? = null
        var localFiles: Boolean? = null
        var bitMask0 = 0
        while (local3) {
            // Each case stores its boolean and ORs in its bit, so a repeated key keeps the later
            // value and leaves the mask unchanged.
            val localElement0 = inputSerial.decodeElementIndex(serialDesc)
            when (localElement0) {
                CompositeDecoder.DECODE_DONE -> local3 = false
                0 -> {
                    localCanSend = inputSerial.decodeBooleanElement(serialDesc, 0)
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    localCanReceive = inputSerial.decodeBooleanElement(serialDesc, 1)
                    bitMask0 = bitMask0 or 2
                }

                2 -> {
                    localText = inputSerial.decodeBooleanElement(serialDesc, 2)
                    bitMask0 = bitMask0 or 4
                }

                3 -> {
                    localFiles = inputSerial.decodeBooleanElement(serialDesc, 3)
                    bitMask0 = bitMask0 or 8
                }

                else -> throw UnknownFieldException(localElement0)
            }
        }
        inputSerial.endStructure(serialDesc)
        // Example: can_send, text and files present give 1+4+8 = 13; 13 != 15, so the error
        // reports can_receive missing.
        if (15 != bitMask0) throwMissingFieldException(bitMask0, 15, serialDesc)
        // The mask is forwarded as the first constructor argument; once the check above has
        // passed, its value here is always 15.
        return PrivateChatPreset(
            bitMask0,
            localCanSend!!,
            localCanReceive!!,
            localText!!,
            localFiles!!,
        )
    }

    /**
     * Four boolean entries, one per element index.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,
        )
}
