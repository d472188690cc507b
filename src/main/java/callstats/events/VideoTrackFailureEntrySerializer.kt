/*
 * Converts VideoTrackMutedEvent to and from a three-element structure of timestamp, metaData and
 * event, under a serial name ending in VideoTrackFailureEntry. Deserialize reads elements in any
 * order and marks each read element i as bit i of a mask. It then passes that mask and the three
 * possibly null values, in element order, to the VideoTrackMutedEvent constructor. Serialize
 * writes the value's payload, content and type as elements 0, 1 and 2. It omits event when it
 * equals VIDEO_TRACK_MUTED and defaults are not requested.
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
public object VideoTrackFailureEntrySerializer : GeneratedSerializer<VideoTrackMutedEvent> {
    /**
     * The addElement order fixes the indices: 0 is timestamp, 1 is metaData and 2 is event. Only
     * event may be absent from input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.internal.callstats.events.EventEntry.VideoTrackFailureEntry",
        this,
        3
    ).apply {
        addElement("timestamp", false)
        addElement("metaData", false)
        addElement("event", true)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * The metaData serializer comes from slot 1 of VideoTrackMutedEvent.childSerializers, the same
     * lookup used by deserialize and serialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            K8.b_2,
            VideoTrackMutedEvent.childSerializers[1]!!.value as KSerializer<*>,
            EventTypeSerializer
        )
    }

    override fun deserialize(decoder: Decoder): VideoTrackMutedEvent {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var timestamp: E8.f_2? = null
        var metaData: EventEntry? = null
        var event: EventType? = null
        var loading = true
        // A full input leaves the mask at 7; input without event leaves 3.
        var loadedMarks = 0

        while (loading) {
            // -1 ends the loop, and any index other than 0, 1 or 2 throws UnknownFieldException.
            when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> loading = false
                0 -> {
                    timestamp = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        K8.b_2,
                        timestamp
                    )
                    loadedMarks = loadedMarks or 1.shl(0)
                }

                1 -> {
                    metaData = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        1,
                        VideoTrackMutedEvent.childSerializers[1]!!.value as KSerializer<EventEntry>,
                        metaData
                    )
                    loadedMarks = loadedMarks or 1.shl(1)
                }

                2 -> {
                    event = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        2,
                        EventTypeSerializer,
                        event
                    )
                    loadedMarks = loadedMarks or 1.shl(2)
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }

        compositeDecoder.endStructure(descriptor)

        // Arguments are positional: the mask first, then timestamp, metaData and event in element
        // order.
        return VideoTrackMutedEvent(
            loadedMarks, timestamp, metaData, event
        )
    }

    override fun serialize(encoder: Encoder, value: VideoTrackMutedEvent) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)

        // payload is written as element timestamp and content as element metaData.
        compositeEncoder.encodeSerializableElement(descriptor, 0, K8.b_2, value.payload)
        compositeEncoder.encodeSerializableElement(
            descriptor,
            1,
            VideoTrackMutedEvent.childSerializers[1]!!.value as KSerializer<EventEntry>,
            value.content
        )

        // event is left out when it equals VIDEO_TRACK_MUTED, unless the encoder requests
        // defaults.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.type != EventType.VIDEO_TRACK_MUTED) {
            compositeEncoder.encodeSerializableElement(descriptor, 2, EventTypeSerializer, value.type)
        }

        compositeEncoder.endStructure(descriptor)
    }
}
