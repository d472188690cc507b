/*
 * Converts VideoPlaybackFailureEntry to and from a three-element structure of timestamp, metaData
 * and event, where event is the only optional element. Deserialize gathers elements in whatever
 * order the format yields them and sets bit i of a mask for each element i read. It then builds
 * the entry from that mask and the possibly null values. Serialize writes timestamp and metaData
 * on every call. It writes event only when the encoder asks for defaults or the event is not
 * VIDEO_PLAY_FAILED.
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
public object VideoPlaybackFailureEntrySerializer : GeneratedSerializer<VideoPlaybackFailureEntry> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.internal.callstats.events.EventEntry.VideoPlaybackFailureEntry",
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
     * metaData uses the serializer in slot 1 of VideoPlaybackFailureEntry.lazySerializers. The
     * first access creates it, and serialize and deserialize read the same slot.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            K8.b_2,
            VideoPlaybackFailureEntry.lazySerializers[1]!!.value as KSerializer<*>,
            EventTypeSerializer
        )
    }

    override fun deserialize(decoder: Decoder): VideoPlaybackFailureEntry {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var timestamp: E8.f_2? = null
        var metaData: EventEntry? = null
        var event: EventType? = null
        var loading = true
        // Mask examples: all three elements give 7, timestamp and metaData alone give 3, and
        // metaData alone gives 2.
        var loadedMarks = 0

        while (loading) {
            // -1 from decodeElementIndex marks the end of the structure. An index above 2 is not
            // part of this descriptor and throws UnknownFieldException.
            when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> loading = false

                0 -> {
                    timestamp = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        K8.b_2,
                        timestamp
                    )
                    loadedMarks = loadedMarks or (1 shl 0)
                }

                1 -> {
                    metaData = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        1,
                        VideoPlaybackFailureEntry.lazySerializers[1]!!.value as KSerializer<EventEntry>,
                        metaData
                    )
                    loadedMarks = loadedMarks or (1 shl 1)
                }

                2 -> {
                    event = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        2,
                        EventTypeSerializer,
                        event
                    )
                    loadedMarks = loadedMarks or (1 shl 2)
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }

        // endStructure closes the structure opened by beginStructure and has to run before the
        // entry is returned.
        compositeDecoder.endStructure(descriptor)

        return VideoPlaybackFailureEntry(
            seen = loadedMarks,
            timestamp = timestamp,
            metaData = metaData,
            event = event
        )
    }

    override fun serialize(encoder: Encoder, value: VideoPlaybackFailureEntry) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)

        compositeEncoder.encodeSerializableElement(descriptor, 0, K8.b_2, value.timestamp)
        compositeEncoder.encodeSerializableElement(descriptor, 1, VideoPlaybackFailureEntry.lazySerializers[1]!!.value as KSerializer<EventEntry>, value.metaData)
        // With an encoder that skips defaults, an entry whose event is VIDEO_PLAY_FAILED is
        // written with two elements, and any other event with three.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.event != EventType.VIDEO_PLAY_FAILED) {
            compositeEncoder.encodeSerializableElement(descriptor, 2, EventTypeSerializer, value.event)
        }

        compositeEncoder.endStructure(descriptor)
    }
}
