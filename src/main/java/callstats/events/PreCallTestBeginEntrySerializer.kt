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
 * Serializer for PrecallTestBeginEvent with three elements, timestamp, metaData and event, at
 * indices 0 to 2.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object PreCallTestBeginEntrySerializer : GeneratedSerializer<PrecallTestBeginEvent> {
    override val descriptor: SerialDescriptor

    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = PrecallTestBeginEvent.childSerializers
        // Order must match the element indices, because formats look children up by position. The
        // !! throws at once if slot 1 of lazySerializers is null.
        return arrayOf(K8.b_2, lazySerializers[1]!!.value as KSerializer<*>, EventTypeSerializer)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: PrecallTestBeginEvent) {
        val beginStructure = encoder.beginStructure(descriptor)
        val lazySerializers = PrecallTestBeginEvent.childSerializers
        val eventType = value.eventType
        // Elements go out in index order. Timestamp and metaData are always written, whatever
        // their value.
        beginStructure.encodeSerializableElement(descriptor, 0, K8.b_2, value.payload)
        beginStructure.encodeSerializableElement(
            descriptor,
            1,
            lazySerializers[1]!!.value as KSerializer<EventData>,
            value.content
        )
        // The event type is only written when it differs from its default or defaults are requested
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || eventType != EventType.PRECALL_TEST_BEGIN) {
            beginStructure.encodeSerializableElement(descriptor, 2, EventTypeSerializer, eventType)
        }
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf()
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): PrecallTestBeginEvent {
        val composite = decoder.beginStructure(descriptor)
        val lazySerializers = PrecallTestBeginEvent.childSerializers
        var payload: E8.f_2? = null
        var continueLoop = true
        var seenMask = 0
        var content: EventData? = null
        var type: EventType? = null
        while (continueLoop) {
            // The decoder returns -1 when the structure ends. Any index outside 0..2 is rejected
            // as unknown rather than skipped.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> continueLoop = false
                0 -> {
                    payload = composite.decodeSerializableElement(descriptor, 0, K8.b_2, payload)
                    // Each bit records that an element was read: 1 for timestamp, 2 for metaData,
                    // 4 for event. A full read gives 7, and the mask goes to the constructor.
                    seenMask = seenMask or 1
                }
                1 -> {
                    content = composite.decodeSerializableElement(
                        descriptor,
                        1,
                        lazySerializers[1]!!.value as KSerializer<EventData>,
                        content
                    )
                    seenMask = seenMask or 2
                }
                2 -> {
                    type = composite.decodeSerializableElement(descriptor, 2, EventTypeSerializer, type)
                    seenMask = seenMask or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return PrecallTestBeginEvent(seenMask, payload, content, type)
    }

    init {
        // The serial name is fixed text that identifies this type when serialized. Changing it
        // breaks reading data written under the current name.
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.PreCallTestBeginEntry",
            this,
            3
        )
        // Element names are the wire keys. Only "event" is declared optional, which matches
        // serialize leaving it out at its default.
        pluginGeneratedSerialDescriptor.addElement("timestamp", false)
        with(pluginGeneratedSerialDescriptor) {
            addElement("metaData", false)
            addElement("event", true)
        }
        descriptor = pluginGeneratedSerialDescriptor
    }
}
