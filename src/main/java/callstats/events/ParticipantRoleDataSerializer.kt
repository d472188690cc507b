/*
 * Writes and reads ValueWrapper as a structure with one string element at index 0. Decoding
 * collects the element into a local and records in a mask whether it appeared. The missing-field
 * decision is left to ValueWrapper's constructor. Both methods use descriptor, which init fills on
 * the object's first access.
 */
package callstats.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for ValueWrapper, the participant-role data: one required string element, value.
 */
@OptIn(InternalSerializationApi::class)
object ParticipantRoleDataSerializer : GeneratedSerializer<ValueWrapper> {
    override val descriptor: SerialDescriptor

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer())
    }

    override fun serialize(encoder: Encoder, value: ValueWrapper) {
        val beginStructure = encoder.beginStructure(descriptor)
        beginStructure.encodeStringElement(descriptor, 0, value.value)
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf()
    }

    /**
     * Input {"value":"a"} reads index 0 and sets the mask to 1, then gets -1 and returns
     * ValueWrapper(1, "a"); an empty structure returns ValueWrapper(0, null).
     */
    override fun deserialize(decoder: Decoder): ValueWrapper {
        var value: String? = null
        val composite = decoder.beginStructure(descriptor)
        var continueLoop = true
        var seenMask = 0
        while (continueLoop) {
            val index = composite.decodeElementIndex(descriptor)
            if (index == -1) {
                continueLoop = false
            } else if (index == 0) {
                value = composite.decodeStringElement(descriptor, 0)
                // A repeated value key overwrites the earlier string and leaves the mask at 1.
                seenMask = 1
            } else {
                // Any index other than 0 or -1 stops decoding instead of being skipped.
                throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // A mask of 0 makes the constructor report value as missing.
        return ValueWrapper(seenMask, value)
    }

    init {
        // The serial name is also how the EventData sealed serializer tells this subtype apart.
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventData.ParticipantRoleData",
            this,
            1
        )
        // false marks value as required, which matches serialize always writing it.
        pluginGeneratedSerialDescriptor.addElement("value", false)
        descriptor = pluginGeneratedSerialDescriptor
    }
}
