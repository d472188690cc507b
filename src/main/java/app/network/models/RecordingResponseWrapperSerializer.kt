/*
 * Converts RecordingResponseWrapper to and from a structure with one required element, "data". Its
 * content is delegated to RecordingDataSerializer, so the shape is data → id. Deserialize scans
 * element indexes until DECODE_DONE, stores the nested object and sets bit 1. After endStructure
 * an unset bit raises a missing-field error naming data.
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

object RecordingResponseWrapperSerializer : GeneratedSerializer<RecordingResponseWrapper> {
    /**
     * One element; the descriptor gets its child descriptor through childSerializers, which
     * returns RecordingDataSerializer.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "com.mireto.dorrador.network.models.RecordingResponseWrapper",
                    this,
                    1
                )
            serialDescriptor.addElement("data", false)
            serialDescriptor
        }
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        EMPTY_SERIALIZER_ARRAY

    override fun serialize(encoder: Encoder, value: RecordingResponseWrapper) {
        val serialDesc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        // The nested object is written through RecordingDataSerializer, so the id sits inside
        // data.
        output.encodeSerializableElement(
            serialDesc,
            0,
            RecordingDataSerializer,
            value.data
        )
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): RecordingResponseWrapper {
        var local0 = true
        val serialDesc = descriptor
        // Begin deserilization
        val inputSerial: CompositeDecoder = decoder.beginStructure(serialDesc)
        var localData: RecordingData? = null
        var bitMask0 = 0
        while (local0) {
            when (val localElement0 = inputSerial.decodeElementIndex(serialDesc)) {
                CompositeDecoder.DECODE_DONE -> local0 = false
                0 -> {
                    // localData is passed as the previous value. When data appears twice, the
                    // result of the later decode is kept.
                    localData = inputSerial.decodeSerializableElement(
                        serialDesc, 0,
                        RecordingDataSerializer, localData
                    )
                    bitMask0 = bitMask0 or 1
                }

                else -> throw UnknownFieldException(localElement0)
            }
        }
        // Closes the structure first so the decoder ends the object before validation.
        inputSerial.endStructure(serialDesc)
        // Example: {"data":{"id":"x"}} sets the mask to 1. {"data":{}} fails inside
        // RecordingDataSerializer on the missing id, before this check runs.
        if (1 != bitMask0) throwMissingFieldException(bitMask0, 1, serialDesc)
        return RecordingResponseWrapper(
            localData!!,
        )
    }

    /**
     * A single entry, for index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        RecordingDataSerializer,
        )
}
