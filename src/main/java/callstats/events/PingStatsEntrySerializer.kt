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

/**
 * Serializer for PingStatEvent with timestamp, metaData and event at indices 0 to 2. Its
 * EventPair content is encoded by PingStatsDataSerializer.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object PingStatsEntrySerializer : GeneratedSerializer<PingStatEvent> {
    override val descriptor: SerialDescriptor

    override fun childSerializers(): Array<KSerializer<*>> {
        // Order must match element indices, because formats resolve children by position.
        return arrayOf(K8.b_2, PingStatsDataSerializer, EventTypeSerializer)
    }

    override fun serialize(encoder: Encoder, value: PingStatEvent) {
        val beginStructure = encoder.beginStructure(descriptor)
        val eventType = value.eventType
        // Timestamp and metaData are always written, regardless of their value.
        beginStructure.encodeSerializableElement(descriptor, 0, K8.b_2, value.payload)
        beginStructure.encodeSerializableElement(descriptor, 1, PingStatsDataSerializer, value.content)
        // The event type is only written when it differs from its default or defaults are requested
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || eventType != EventType.PING_STAT) {
            beginStructure.encodeSerializableElement(descriptor, 2, EventTypeSerializer, eventType)
        }
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf()
    }

    override fun deserialize(decoder: Decoder): PingStatEvent {
        var payload: E8.f_2? = null
        var content: EventPair? = null
        var eventType: EventType? = null
        var continueLoop = true
        var seenMask = 0
        val composite = decoder.beginStructure(descriptor)
        while (continueLoop) {
            // -1 ends the structure. Input keys may come in any order.
            val index = composite.decodeElementIndex(descriptor)
            if (index == -1) {
                continueLoop = false
            } else if (index == 0) {
                payload = composite.decodeSerializableElement(descriptor, 0, K8.b_2, payload)
                // Bits 1, 2 and 4 record timestamp, metaData and event. A full read gives 7.
                seenMask = seenMask or 1
            } else if (index == 1) {
                content = composite.decodeSerializableElement(descriptor, 1, PingStatsDataSerializer, content)
                seenMask = seenMask or 2
            } else if (index == 2) {
                eventType = composite.decodeSerializableElement(descriptor, 2, EventTypeSerializer, eventType)
                seenMask = seenMask or 4
            } else {
                // Unknown indices abort decoding rather than being skipped.
                throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Absent elements arrive here as null with their bit clear.
        return PingStatEvent(seenMask, payload, content, eventType)
    }

    init {
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.PingStatsEntry",
            this,
            3
        )
        // Names are wire keys. Only "event" is optional, which lets serialize omit it at
        // PING_STAT.
        pluginGeneratedSerialDescriptor.addElement("timestamp", false)
        with(pluginGeneratedSerialDescriptor) {
            addElement("metaData", false)
            addElement("event", true)
        }
        descriptor = pluginGeneratedSerialDescriptor
    }
}
