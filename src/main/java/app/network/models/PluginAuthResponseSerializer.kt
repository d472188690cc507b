// The plugin helpers used below are internal to the serialization runtime.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for PluginAuthResponse whose one required element, data, is handled by
 * PluginAuthDataResponseSerializer in both directions and in childSerializers.
 */
object PluginAuthResponseSerializer : GeneratedSerializer<PluginAuthResponse> {
    /**
     * The false flag records data as required; deserialize enforces it with bit 0 of seen.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.PluginAuthResponse", this, 1).apply {
            addElement("data", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            app.network.models.PluginAuthDataResponseSerializer
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return EMPTY_SERIALIZER_ARRAY
    }

    /**
     * Collects elements until the decoder reports -1, closes the structure, then throws through
     * throwMissingFieldException if data never arrived, for example on an empty object where seen
     * stays 0.
     */
    override fun deserialize(decoder: Decoder): PluginAuthResponse {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // data is held as Any? so it can be handed back as the previous value and cast to
        // PluginAuthDataResponse once bit 0 shows it was set.
        var data: Any? = null
        // Bit n is set once element n has been decoded.
        var seen = 0

        while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            if (index == -1) {
                compositeDecoder.endStructure(descriptor)
                if ((seen and 1) != 1) {
                    throwMissingFieldException(seen, 1, descriptor)
                }
                return PluginAuthResponse(data as PluginAuthDataResponse)
            }

            when (index) {
                0 -> {
                    data = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        PluginAuthDataResponseSerializer,
                        data
                    )
                    // Only one element exists, so setting seen to 1 is the same as or-ing bit 0.
                    seen = 1
                }

                else -> throw UnknownFieldException(index)
            }
        }
    }

    /**
     * Always writes data, which is required and has no default to skip.
     */
    override fun serialize(encoder: Encoder, value: PluginAuthResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(
            descriptor,
            0,
            PluginAuthDataResponseSerializer,
            value.data
        )
        compositeEncoder.endStructure(descriptor)
    }

}
