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
 * Serializer for IceServersWrapper with one required element, iceServers, whose list serializer
 * comes from the wrapper's companion, so encoding, decoding and childSerializers all use the same
 * lazily built instance.
 */
object IceServersWrapperSerializer : GeneratedSerializer<IceServersWrapper> {
    /**
     * The descriptor is given this object so it can get element descriptors from childSerializers;
     * the false flag marks iceServers as required, which deserialize enforces through its seen
     * bit.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.IceServersWrapper", this, 1).apply {
            addElement("iceServers", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            IceServersWrapper.serializers[0].value
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return EMPTY_SERIALIZER_ARRAY
    }

    /**
     * Loops over the indexes the decoder reports until -1, then checks bit 0 of seen; input
     * without iceServers leaves seen at 0, so throwMissingFieldException is raised after
     * endStructure.
     */
    override fun deserialize(decoder: Decoder): IceServersWrapper {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var iceServers: List<IceServerData>? = null
        // Bit n is set once element n has been decoded.
        var seen = 0

        while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            if (index == -1) {
                compositeDecoder.endStructure(descriptor)
                if ((seen and 1) != 1) {
                    throwMissingFieldException(seen, 1, descriptor)
                }
                // The cast holds because bit 0 is set only after iceServers has been assigned.
                return IceServersWrapper(iceServers as List<IceServerData>)
            }

            when (index) {
                0 -> {
                    // The current value is passed as the previous value, so a decoder that reports
                    // index 0 again may build on it.
                    iceServers = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        IceServersWrapper.serializers[0].value as KSerializer<List<IceServerData>>,
                        iceServers
                    )
                    // Plain assignment is enough here because the only tracked bit is bit 0.
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
    }

    /**
     * Writes iceServers unconditionally, an empty list included, since the element is required.
     */
    override fun serialize(encoder: Encoder, value: IceServersWrapper) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(
            descriptor,
            0,
            IceServersWrapper.serializers[0].value as KSerializer<List<IceServerData>>,
            value.iceServers
        )
        compositeEncoder.endStructure(descriptor)
    }
}
