/*
 * Reads and writes AudioTrackFailureEntryData as a structure of three indexed elements: timestamp
 * (0), metaData (1) and event (2). deserialize loops over the element indexes reported by the
 * decoder, fills one nullable local per element and records each one seen in bitMask0. After
 * closing the structure it builds the data object from the locals and the mask. serialize writes
 * elements in index order and leaves out the event when it holds AUDIO_TRACK_MUTED, unless the
 * encoder wants defaults.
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

/** Serializer for [AudioTrackFailureEntryData]. */
@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object AudioTrackFailureEntrySerializer :
    GeneratedSerializer<AudioTrackFailureEntryData> {
    override val descriptor: SerialDescriptor
        get() = generatedDescriptor

    /**
     * Names the elements in index order. Changing an index here requires the same change in
     * childSerializers, the when branches and serialize.
     */
    private val generatedDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.AudioTrackFailureEntry",
            this,
            3,
        ).apply {
            addElement("timestamp", false)
            addElement("metaData", false)
            addElement("event", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        // The library reads these to learn each element's serializer, in the same index order as
        // the descriptor.
        return arrayOf(
            /* timestamp = */ TimestampSerializer,
            /* metaData = */ AudioTrackFailureEntryData.serializers[1]!!.value,
            /* event = */ EventTypeSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): AudioTrackFailureEntryData {
        val serialDesc = descriptor
        val dec = decoder.beginStructure(serialDesc)
        val serializers = AudioTrackFailureEntryData.serializers
        // Starts at 0 and only gains bits; for example, timestamp and event without metaData leave
        // 0x05.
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
                        // decodeNullableSerializableElement accepts a null in the input, so a
                        // present element can still yield a null local with its bit set.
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
            // Called after the loop ends on -1, so the decoder finishes the structure before the
            // object is built.
            dec.endStructure(serialDesc)
            // Because run is inline, this return leaves deserialize itself. The constructor
            // receives bitMask0 to know which elements arrived.
            return AudioTrackFailureEntryData(
                bitMask0 = bitMask0,
                timestamp = local0,
                metaData = local1,
                event = local2,
            )
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: AudioTrackFailureEntryData,
    ) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val serializers = AudioTrackFailureEntryData.serializers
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
        // Writes the event if the encoder is set to encode defaults or if the event differs from
        // AUDIO_TRACK_MUTED. For example, a muted entry under an encoder that drops defaults
        // produces only timestamp and metaData.
        if (output.shouldEncodeElementDefault(serialDesc, 2) ||
            value.event != EventType.AUDIO_TRACK_MUTED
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
