/*
 * Writes and reads a NetQualityTestEndEvent as three elements: "timestamp" via K8.b_2, "metaData"
 * via NetworkQualityTestDataSerializer, and "event" via EventTypeSerializer.
 * NetworkQualityTestDataSerializer writes the event's content as a ParticipantRoleList structure.
 * The element order fixed by the descriptor in init is the index order that serialize and
 * deserialize use. deserialize collects a mask of the elements it saw and hands it, with the
 * decoded values, to the event's constructor.
 */
package callstats.events

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object NetworkQualityTestEndEntrySerializer : GeneratedSerializer<NetQualityTestEndEvent> {
    override val descriptor: SerialDescriptor

    override fun childSerializers(): Array<KSerializer<*>> {
        // Listed in descriptor order, indices 0, 1, 2.
        return arrayOf(K8.b_2, NetworkQualityTestDataSerializer, EventTypeSerializer)
    }

    override fun serialize(encoder: Encoder, value: NetQualityTestEndEvent) {
        val beginStructure = encoder.beginStructure(descriptor)
        val eventType = value.eventType
        beginStructure.encodeSerializableElement(descriptor, 0, K8.b_2, value.payload)
        // content is written as its own nested structure, so its "regionData" key sits inside
        // "metaData".
        beginStructure.encodeSerializableElement(descriptor, 1, NetworkQualityTestDataSerializer, value.content)
        // The event type is only written when it differs from its default or defaults are requested
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || eventType != EventType.NET_QUALITY_TEST_END) {
            // Example: with Json and encodeDefaults off, an event whose type is
            // NET_QUALITY_TEST_END has no "event" key in the output. Decoding that output leaves
            // bit 4 of the mask clear.
            beginStructure.encodeSerializableElement(descriptor, 2, EventTypeSerializer, eventType)
        }
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf()
    }

    override fun deserialize(decoder: Decoder): NetQualityTestEndEvent {
        var content: ParticipantRoleList? = null
        var payload: E8.f_2? = null
        var eventType: EventType? = null
        var continueLoop = true
        var seenMask = 0
        val composite = decoder.beginStructure(descriptor)

        // Elements can come in any order. Each index ORs in its own bit (1, 2 or 4), so the mask
        // shows exactly which were present, and -1 ends the loop.
        while (continueLoop) {
            val index = composite.decodeElementIndex(descriptor)
            if (index == -1) {
                continueLoop = false
            } else if (index == 0) {
                payload = composite.decodeSerializableElement(descriptor, 0, K8.b_2, payload)
                seenMask = seenMask or 1
            } else if (index == 1) {
                content = composite.decodeSerializableElement(descriptor, 1, NetworkQualityTestDataSerializer, content)
                seenMask = seenMask or 2
            } else if (index == 2) {
                eventType = composite.decodeSerializableElement(descriptor, 2, EventTypeSerializer, eventType)
                seenMask = seenMask or 4
            } else {
                // Any index outside 0 to 2 aborts decoding.
                throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return NetQualityTestEndEvent(seenMask, payload, content, eventType)
    }

    init {
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.NetworkQualityTestEndEntry",
            this,
            3
        )
        pluginGeneratedSerialDescriptor.addElement("timestamp", false)
        with(pluginGeneratedSerialDescriptor) {
            addElement("metaData", false)
            // Only "event" is optional, so "timestamp" and "metaData" must be present on input.
            addElement("event", true)
        }
        descriptor = pluginGeneratedSerialDescriptor
    }
}
