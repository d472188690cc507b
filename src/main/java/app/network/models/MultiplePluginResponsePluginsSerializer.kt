/*
 * Converts MultiplePluginResponsePlugins to and from a one-element structure whose only element,
 * "plugins", is required. Both directions fetch the list serializer from the data class's
 * lazySerializers slot 0, so encoding, decoding and childSerializers share one instance. Decoding
 * loops over element indexes until DECODE_DONE and records each element it sees in a bit mask.
 * After endStructure it rejects input whose mask is not 1.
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

object MultiplePluginResponsePluginsSerializer :
    GeneratedSerializer<MultiplePluginResponsePlugins> {
    /**
     * Passing this lets the descriptor ask childSerializers for element descriptors; the count 1
     * must match the number of addElement calls.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor(
                    "com.mireto.dorrador.network.models.MultiplePluginResponsePlugins",
                    this,
                    1
                )
            // false marks "plugins" as required, so input must supply it.
            serialDescriptor.addElement("plugins", false)
            serialDescriptor
        }
    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        EMPTY_SERIALIZER_ARRAY

    override fun serialize(encoder: Encoder, value: MultiplePluginResponsePlugins) {
        val serialDesc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(serialDesc)
        output.encodeSerializableElement(
            serialDesc,
            0,
            MultiplePluginResponsePlugins.lazySerializers[0].value,
            value.plugins
        )
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): MultiplePluginResponsePlugins {
        var local0 = true
        val serialDesc = descriptor
        // Begin deserilization
        val inputSerial: CompositeDecoder = decoder.beginStructure(serialDesc)
        var localPlugins: List<PluginDataResponse>? = null
        var bitMask0 = 0
        while (local0) {
            // A repeated "plugins" key is decoded again and overwrites the earlier list. Any index
            // other than 0, including CompositeDecoder.UNKNOWN_NAME, throws.
            when (val localElement0 = inputSerial.decodeElementIndex(serialDesc)) {
                CompositeDecoder.DECODE_DONE -> local0 = false
                0 -> {
                    localPlugins = inputSerial.decodeSerializableElement(
                        serialDesc, 0,
                        MultiplePluginResponsePlugins.lazySerializers[0].value,
                        localPlugins
                    )
                    bitMask0 = bitMask0 or 1
                }

                else -> throw UnknownFieldException(localElement0)
            }
        }
        inputSerial.endStructure(serialDesc)
        // Example: an empty object leaves the mask at 0, so 1 != 0 and the error names "plugins".
        // An empty list still sets bit 1 and passes.
        if (1 != bitMask0) throwMissingFieldException(bitMask0, 1, serialDesc)
        return MultiplePluginResponsePlugins(
            localPlugins!!
        )
    }

    /**
     * Entries must follow element index order; only index 0 exists.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        MultiplePluginResponsePlugins.lazySerializers[0].value,
    )
}
