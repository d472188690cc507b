/*
 * Turns VideoOffEntry into a structure of timestamp, metaData and event at indexes 0, 1 and 2, and
 * back. deserialize gathers elements in any order into nullable locals and bitMask0, then calls
 * the VideoOffEntry bitmask constructor. That constructor throws unless bits 0x01 and 0x02 are
 * set, and substitutes VIDEO_OFF when 0x04 is missing. serialize mirrors that default by omitting
 * a VIDEO_OFF event unless the encoder wants defaults, so such output still decodes to the same
 * type.
 */
package callstats.events

import app.serialization.TimestampSerializer
import app.serialization.Timestamp
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer for [VideoOffEntry]. */
@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object VideoOffEntrySerializer :
    GeneratedSerializer<VideoOffEntry> {
    override val descriptor: SerialDescriptor
        get() = generatedDescriptor

    /**
     * Only event is flagged optional, matching the constructor's rule that the 0x03 bits are
     * required.
     */
    private val generatedDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.VideoOffEntry",
            this,
            3,
        ).apply {
            addElement("timestamp", false)
            addElement("metaData", false)
            addElement("event", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        // VideoOffEntry.serializers[1] supplies the metaData serializer, and deserialize and
        // serialize use the same entry.
        return arrayOf(
            /* timestamp = */ TimestampSerializer,
            /* metaData = */ VideoOffEntry.serializers[1]!!.value,
            /* event = */ EventTypeSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): VideoOffEntry {
        val serialDesc = descriptor
        val dec = decoder.beginStructure(serialDesc)
        val serializers = VideoOffEntry.serializers
        // Bits per element: 0x01 for timestamp, 0x02 for metaData and 0x04 for event. For example,
        // reading only metaData gives 0x02, which the constructor rejects.
        var bitMask0 = 0
        run {
            var local0: Timestamp? = null
            var local1: EventEntry? = null
            var local2: EventType? = null
            var input = true
            while (input) {
                // -1 means there are no more elements; an index beyond 2 throws
                // UnknownFieldException.
                val index = dec.decodeElementIndex(serialDesc)
                when (index) {
                    -1 -> {
                        input = false
                    }

                    0 -> {
                        local0 =
                            dec
                                .decodeNullableSerializableElement(
                                    serialDesc,
                                    0,
                                    TimestampSerializer,
                                    local0,
                                ).also { bitMask0 = bitMask0 or 0x01 }
                    }

                    1 -> {
                        local1 =
                            dec
                                .decodeNullableSerializableElement(
                                    serialDesc,
                                    1,
                                    serializers[1]!!.value,
                                    local1,
                                ).also { bitMask0 = bitMask0 or 0x02 }
                    }

                    2 -> {
                        // Reading an explicit event sets 0x04, so the constructor keeps that value
                        // even when it equals VIDEO_OFF.
                        local2 =
                            dec
                                .decodeNullableSerializableElement(
                                    serialDesc,
                                    2,
                                    EventTypeSerializer,
                                    local2,
                                ).also { bitMask0 = bitMask0 or 0x04 }
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            // Runs before construction, so any missing-field error from VideoOffEntry is thrown
            // after the decoder has finished the structure.
            dec.endStructure(serialDesc)
            return VideoOffEntry(
                bitMask0 = bitMask0,
                timestamp = local0,
                metaData = local1,
                event = local2,
            )
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: VideoOffEntry,
    ) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val serializers = VideoOffEntry.serializers
        output.encodeSerializableElement(
            serialDesc,
            0,
            TimestampSerializer,
            value.timestamp,
        )
        output.encodeSerializableElement(
            serialDesc,
            1,
            serializers[1]!!.value,
            value.metaData,
        )
        // Example: an entry with VIDEO_OFF under a defaults-dropping encoder writes two elements.
        // Decoding gives mask 0x03, and the constructor restores VIDEO_OFF. Any other event type
        // is written and read back as is.
        if (output.shouldEncodeElementDefault(serialDesc, 2) || value.event != EventType.VIDEO_OFF) {
            output.encodeSerializableElement(
                serialDesc,
                2,
                EventTypeSerializer,
                value.event,
            )
        }
        output.endStructure(serialDesc)
    }
}
