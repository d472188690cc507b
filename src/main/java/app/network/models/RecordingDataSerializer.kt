/*
 * Converts RecordingData to and from a structure with one required string element, "id". Serialize
 * writes it with encodeStringElement. Deserialize loops over element indexes until DECODE_DONE and
 * records the id with bit 1. After endStructure it fails unless that bit is set;
 * RecordingResponseWrapperSerializer uses this object for its "data" element.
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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object RecordingDataSerializer : GeneratedSerializer<RecordingData> {
    /**
     * Passing this lets the descriptor obtain element descriptors from childSerializers; the count
     * must stay 1.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "com.mireto.dorrador.network.models.RecordingData",
                    this,
                    1
                )
            serialDescriptor.addElement("id", false)
            serialDescriptor
        }
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        EMPTY_SERIALIZER_ARRAY

    override fun serialize(encoder: Encoder, value: RecordingData) {
        val serialDesc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        output.encodeStringElement(serialDesc, 0, value.id)
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): RecordingData {
        var local0 = true
        val serialDesc = descriptor
        // Begin deserilization
        val inputSerial: CompositeDecoder = decoder.beginStructure(serialDesc)
        var localId: String? = null
        var bitMask0 = 0
        while (local0) {
            // Any index besides 0, including CompositeDecoder.UNKNOWN_NAME, throws
            // UnknownFieldException.
            when (val localElement0 = inputSerial.decodeElementIndex(serialDesc)) {
                CompositeDecoder.DECODE_DONE -> local0 = false
                0 -> {
                    localId = inputSerial.decodeStringElement(serialDesc, 0)
                    bitMask0 = bitMask0 or 1
                }

                else -> throw UnknownFieldException(localElement0)
            }
        }
        inputSerial.endStructure(serialDesc)
        // Example: {"id":"x"} sets the mask to 1 and passes; {} leaves it at 0 and throws, naming
        // id.
        if (1 != bitMask0) throwMissingFieldException(bitMask0, 1, serialDesc)
        // The !! holds because bit 1 is set only after localId has been assigned.
        return RecordingData(
            localId!!
        )
    }

    /**
     * StringSerializer matches the single string element.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
    )
}
