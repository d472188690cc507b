/*
 * Converts MultiplePluginResponse to and from a structure with one required element, "data". That
 * element's value is handed to MultiplePluginResponsePluginsSerializer, so the nesting is data →
 * plugins → list. Serialize writes the element between beginStructure and endStructure.
 * Deserialize scans element indexes until DECODE_DONE, notes each seen element in a one-bit mask,
 * and fails unless the bit is set.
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

object MultiplePluginResponseSerializer : GeneratedSerializer<MultiplePluginResponse> {
    /**
     * The element count 1 matches the single addElement below; passing this lets the descriptor
     * derive element descriptors from childSerializers.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "com.mireto.dorrador.network.models.MultiplePluginResponse",
                    this,
                    1
                )
            // Required: no default exists, so absence is an error.
            serialDescriptor.addElement("data", false)
            serialDescriptor
        }
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        EMPTY_SERIALIZER_ARRAY

    override fun serialize(encoder: Encoder, value: MultiplePluginResponse) {
        val serialDesc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        output.encodeSerializableElement(
            serialDesc,
            0,
            MultiplePluginResponsePluginsSerializer,
            value.data
        )
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): MultiplePluginResponse {
        var local0 = true
        val serialDesc = descriptor
        // Begin deserilization
        val inputSerial: CompositeDecoder = decoder.beginStructure(serialDesc)
        var localData: MultiplePluginResponsePlugins? = null
        var bitMask0 = 0
        while (local0) {
            when (val localElement0 = inputSerial.decodeElementIndex(serialDesc)) {
                CompositeDecoder.DECODE_DONE -> local0 = false
                0 -> {
                    // The previous value is passed back as previousValue. When "data" repeats, the
                    // result of the later decode replaces localData.
                    localData = inputSerial.decodeSerializableElement(
                        serialDesc,
                        0,
                        MultiplePluginResponsePluginsSerializer,localData
                    )
                    bitMask0 = bitMask0 or 1
                }
                else -> throw UnknownFieldException(localElement0)
            }
        }
        // Must run before the mask check so the decoder finishes the structure; for JSON this
        // reads the closing brace.
        inputSerial.endStructure(serialDesc)
        // Example: {"data":{"plugins":[]}} sets the mask to 1 and passes; {} leaves it at 0 and
        // throws, naming "data".
        if (1 != bitMask0) throwMissingFieldException(bitMask0, 1, serialDesc)
        return MultiplePluginResponse(
            localData!!,
        )
    }

    /**
     * Must list one serializer per element index, in order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        MultiplePluginResponsePluginsSerializer,
        )
}
