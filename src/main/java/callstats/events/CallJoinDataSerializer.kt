/*
 * Writes and reads a ContentWrapper as a structure with one required element, "peerMetaData",
 * whose value is handled by PeerMetaDataSerializer. The descriptor built in init gives the element
 * index and name that serialize and deserialize both use. deserialize passes ContentWrapper's
 * constructor a mask showing whether that element was read.
 */
package callstats.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object CallJoinDataSerializer : GeneratedSerializer<ContentWrapper> {
    override val descriptor: SerialDescriptor

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(PeerMetaDataSerializer)
    }

    override fun serialize(encoder: Encoder, value: ContentWrapper) {
        val beginStructure = encoder.beginStructure(descriptor)
        // Index 0 must match the position of "peerMetaData" in the descriptor.
        // PeerMetaDataSerializer writes the value as its own nested structure.
        beginStructure.encodeSerializableElement(descriptor, 0, PeerMetaDataSerializer, value.payload)
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf()
    }

    override fun deserialize(decoder: Decoder): ContentWrapper {
        var peerMetaData: PeerMetaData? = null
        val composite = decoder.beginStructure(descriptor)
        var continueLoop = true
        var seenMask = 0
        while (continueLoop) {
            val index = composite.decodeElementIndex(descriptor)
            if (index == -1) {
                continueLoop = false
            } else if (index == 0) {
                peerMetaData = composite.decodeSerializableElement(descriptor, 0, PeerMetaDataSerializer, peerMetaData)
                // The mask has one bit per element. With a single element it is set to 1 outright,
                // so input without "peerMetaData" hands 0 to ContentWrapper's constructor.
                seenMask = 1
            } else {
                // decodeElementIndex returns -1 at the end of the structure, and 0 is the only
                // known element, so any other index stops decoding with UnknownFieldException.
                throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return ContentWrapper(seenMask, peerMetaData)
    }

    init {
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventData.CallJoinData",
            this,
            1
        )
        // false marks the element as not optional, so a missing key is not covered by a default
        // value.
        pluginGeneratedSerialDescriptor.addElement("peerMetaData", false)
        descriptor = pluginGeneratedSerialDescriptor
    }
}
