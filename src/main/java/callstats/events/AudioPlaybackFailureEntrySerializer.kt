/*
 * Converts AudioPlaybackFailureEntryData to and from a three-element structure: timestamp at index
 * 0, metaData at 1 and event at 2. The descriptor, childSerializers, deserialize and serialize
 * must all agree on these indexes. Decoding gathers elements, in whatever order the format gives
 * them, into locals and a presence bitmask, then hands both to the data class constructor.
 * Encoding always writes the first two elements and writes the event only when needed.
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

/** Serializer for [AudioPlaybackFailureEntryData]. */
@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object AudioPlaybackFailureEntrySerializer :
    GeneratedSerializer<AudioPlaybackFailureEntryData> {
    override val descriptor: SerialDescriptor
        get() = generatedDescriptor

    private val generatedDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.AudioPlaybackFailureEntry",
            this,
            3,
        ).apply {
            // The boolean marks whether an element is optional: timestamp and metaData are
            // required, while event may be omitted. The count 3 above must match the number of
            // these calls.
            addElement("timestamp", false)
            addElement("metaData", false)
            addElement("event", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        // Positions follow the descriptor indexes. The metaData entry comes from the data class's
        // shared lazy array, so both directions use the same serializer.
        return arrayOf(
            /* timestamp = */ TimestampSerializer,
            /* metaData = */ AudioPlaybackFailureEntryData.serializers[1]!!.value,
            /* event = */ EventTypeSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): AudioPlaybackFailureEntryData {
        val serialDesc = descriptor
        val dec = decoder.beginStructure(serialDesc)
        val serializers = AudioPlaybackFailureEntryData.serializers
        // Bits 0x01, 0x02 and 0x04 record that element 0, 1 or 2 appeared, which lets the
        // constructor tell an absent element from one decoded as null.
        var bitMask0 = 0
        run {
            var local0: Timestamp? = null
            var local1: EventEntry? = null
            var local2: EventType? = null
            var input = true
            while (input) {
                // Returns -1 once the structure is exhausted; any index outside 0 to 2 throws
                // UnknownFieldException.
                val index = dec.decodeElementIndex(serialDesc)
                when (index) {
                    -1 -> {
                        input = false
                    }

                    0 -> {
                        // The current local is passed as the previous value, so a repeated key is
                        // decoded with the earlier result available and its bit is simply set
                        // again.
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
            dec.endStructure(serialDesc)
            return AudioPlaybackFailureEntryData(
                bitMask0 = bitMask0,
                timestamp = local0,
                metaData = local1,
                event = local2,
            )
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: AudioPlaybackFailureEntryData,
    ) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val serializers = AudioPlaybackFailureEntryData.serializers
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
        // The event is skipped only when it equals AUDIO_PLAY_FAILED and the encoder does not ask
        // for defaults. A reader then sees bit 0x04 clear, and the constructor receives that mask.
        if (output.shouldEncodeElementDefault(serialDesc, 2) ||
            value.event != EventType.AUDIO_PLAY_FAILED
        ) {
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
