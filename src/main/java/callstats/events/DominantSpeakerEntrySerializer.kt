/*
 * Converts DominantSpeakerEvent to and from a three-element structure of timestamp, metaData and
 * event, under a serial name ending in DominantSpeakerEntry. Deserialize reads elements in any
 * order and sets bit i of a mask for each element i it reads. It then passes the mask first,
 * followed by the three possibly null values, to the DominantSpeakerEvent constructor. Serialize
 * writes the value's payload, content and type as elements 0, 1 and 2. It drops event when it
 * equals DOMINANT_SPEAKER and defaults are not requested.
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

@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
public object DominantSpeakerEntrySerializer : GeneratedSerializer<DominantSpeakerEvent> {
    /**
     * A format reads and writes the serial name and element names here, not the Kotlin class or
     * property names. event is the only optional element.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.internal.callstats.events.EventEntry.DominantSpeakerEntry",
        this,
        3,
    ).apply {
        addElement("timestamp", false)
        addElement("metaData", false)
        addElement("event", true)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * The metaData serializer is taken from slot 1 of DominantSpeakerEvent.childSerializers, the
     * same lookup used by deserialize and serialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            K8.b_2,
            DominantSpeakerEvent.childSerializers[1]!!.value as KSerializer<*>,
            EventTypeSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): DominantSpeakerEvent {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var timestamp: E8.f_2? = null
        var metaData: EventEntry? = null
        var event: EventType? = null
        var loading = true
        // A complete input sets bits 0, 1 and 2 for a mask of 7, and input lacking event gives 3.
        var loadedMarks = 0

        while (loading) {
            // -1 ends the loop, and any index other than 0, 1 or 2 throws UnknownFieldException.
            when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> loading = false
                0 -> {
                    timestamp = compositeDecoder.decodeSerializableElement(descriptor, 0, K8.b_2, timestamp)
                    loadedMarks = loadedMarks or (1 shl 0)
                }

                1 -> {
                    metaData = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        1,
                        DominantSpeakerEvent.childSerializers[1]!!.value as KSerializer<EventEntry>,
                        metaData,
                    )
                    loadedMarks = loadedMarks or (1 shl 1)
                }

                2 -> {
                    event = compositeDecoder.decodeSerializableElement(descriptor, 2, EventTypeSerializer, event)
                    loadedMarks = loadedMarks or (1 shl 2)
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }

        compositeDecoder.endStructure(descriptor)
        return DominantSpeakerEvent(loadedMarks, timestamp, metaData, event)
    }

    override fun serialize(encoder: Encoder, value: DominantSpeakerEvent) {
        val descriptor = this.descriptor
        val classOutput = encoder.beginStructure(descriptor)
        // Property names differ from element names: payload is written as timestamp, content as
        // metaData and type as event.
        classOutput.encodeSerializableElement(descriptor, 0, K8.b_2, value.payload)
        classOutput.encodeSerializableElement(
            descriptor,
            1,
            DominantSpeakerEvent.childSerializers[1]!!.value as KSerializer<EventEntry>,
            value.content,
        )

        if (classOutput.shouldEncodeElementDefault(descriptor, 2) || value.type != EventType.DOMINANT_SPEAKER) {
            classOutput.encodeSerializableElement(descriptor, 2, EventTypeSerializer, value.type)
        }

        classOutput.endStructure(descriptor)
    }
}
