/*
 * Writes and reads a ParticipantRoleList as a structure with one required element, "regionData".
 * That element is a list whose serializer is stored at index 0 of
 * ParticipantRoleList.lazySerializers. serialize, deserialize and childSerializers all take the
 * serializer from that same slot, so changing what the slot holds changes all three at once.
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
object NetworkQualityTestDataSerializer : GeneratedSerializer<ParticipantRoleList> {
    override val descriptor: SerialDescriptor

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf()
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ParticipantRoleList {
        val composite = decoder.beginStructure(descriptor)
        // The slot is forced on first use, and the !! assumes index 0 is filled.
        val lazySerializers = ParticipantRoleList.lazySerializers
        var list: List<Any?>? = null
        var continueLoop = true
        var seenMask = 0
        while (continueLoop) {
            val index = composite.decodeElementIndex(descriptor)
            if (index == -1) {
                continueLoop = false
            } else if (index == 0) {
                // Passing list as the previous value means a repeated "regionData" is decoded over
                // the earlier result.
                list = composite.decodeSerializableElement(
                    descriptor,
                    0,
                    lazySerializers[0]!!.value as KSerializer<List<Any?>>,
                    list
                )
                // There is only one element, so the mask is either 0 (never seen) or 1. It goes to
                // the constructor unchanged.
                seenMask = 1
            } else {
                throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return ParticipantRoleList(seenMask, list)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ParticipantRoleList) {
        val beginStructure = encoder.beginStructure(descriptor)
        // The slot is typed KSerializer<*>. This unchecked cast lets it be used for List<Any?> so
        // that it can write value.regionData.
        val s = ParticipantRoleList.lazySerializers[0]!!.value as KSerializer<List<Any?>>
        beginStructure.encodeSerializableElement(descriptor, 0, s, value.regionData)
        beginStructure.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(ParticipantRoleList.lazySerializers[0]!!.value as KSerializer<*>)
    }

    init {
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventData.NetworkQualityTestData",
            this,
            1
        )
        // "regionData" is the key that is written and expected on input. false marks it as
        // required.
        pluginGeneratedSerialDescriptor.addElement("regionData", false)
        descriptor = pluginGeneratedSerialDescriptor
    }
}
