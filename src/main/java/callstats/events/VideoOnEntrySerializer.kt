/*
 * Converts VideoOnEntry to and from three indexed elements: timestamp (0), metaData (1) and event
 * (2). Decoding reads elements as the format presents them and tracks their presence in bitMask0.
 * It relies on the VideoOnEntry bitmask constructor to reject a missing timestamp or metaData and
 * to fill in VIDEO_ON for a missing event. Encoding writes the event only when it is not VIDEO_ON
 * or when the encoder requests defaults, so the two directions agree on the default.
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

/** Serializer for [VideoOnEntry]. */
@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object VideoOnEntrySerializer :
    GeneratedSerializer<VideoOnEntry> {
    override val descriptor: SerialDescriptor
        get() = generatedDescriptor

    /**
     * The indexes here fix the numbering used by childSerializers, the when branches and the
     * encode calls; event alone is optional.
     */
    private val generatedDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.VideoOnEntry",
            this,
            3,
        ).apply {
            addElement("timestamp", false)
            addElement("metaData", false)
            addElement("event", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        // Same index order as the descriptor; index 1 is the lazily created serializer shared with
        // VideoOnEntry.
        return arrayOf(
            /* timestamp = */ TimestampSerializer,
            /* metaData = */ VideoOnEntry.serializers[1]!!.value,
            /* event = */ EventTypeSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): VideoOnEntry {
        val serialDesc = descriptor
        val dec = decoder.beginStructure(serialDesc)
        val serializers = VideoOnEntry.serializers
        // Starts at 0, and each branch ORs in its bit after its element decodes.
        var bitMask0 = 0
        run {
            var local0: Timestamp? = null
            var local1: EventEntry? = null
            var local2: EventType? = null
            var input = true
            while (input) {
                val index = dec.decodeElementIndex(serialDesc)
                when (index) {
                    -1 -> {
                        input = false
                    }

                    0 -> {
                        // The previous local is passed back in, so if the timestamp key repeats,
                        // the earlier value is available to the decode.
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
            // Closes the structure once -1 is returned, before the constructor's field checks run.
            dec.endStructure(serialDesc)
            // Example: reading only timestamp and metaData gives 0x03, so the result carries
            // VIDEO_ON; a lone timestamp gives 0x01 and the constructor throws.
            return VideoOnEntry(
                bitMask0 = bitMask0,
                timestamp = local0,
                metaData = local1,
                event = local2,
            )
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: VideoOnEntry,
    ) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val serializers = VideoOnEntry.serializers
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
        // Omitting a default VIDEO_ON keeps the output short without losing the value, since the
        // constructor restores it when bit 0x04 is clear.
        if (output.shouldEncodeElementDefault(serialDesc, 2) || value.event != EventType.VIDEO_ON) {
            output.encodeSerializableElement(
                serialDesc,
                2,
                EventTypeSerializer,
                value.event,
            )
        }
        // Pairs with beginStructure at the top of serialize.
        output.endStructure(serialDesc)
    }
}
