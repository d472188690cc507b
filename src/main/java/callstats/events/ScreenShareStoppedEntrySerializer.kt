/*
 * Encodes ScreenShareStoppedEntryData as timestamp, metaData and event elements at indexes 0 to 2,
 * and decodes it back. childSerializers, deserialize and serialize all take the metadata
 * serializer from ScreenShareStoppedEntryData.serializers[1], while timestamp and event use fixed
 * serializers. Decoding accepts elements in any order, tracks their presence in bitMask0 and
 * passes that mask to the data class constructor. Encoding drops an event that equals
 * SCREENSHARE_STOPPED unless the encoder asks for defaults.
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

/** Serializer for [ScreenShareStoppedEntryData]. */
@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object ScreenShareStoppedEntrySerializer :
    GeneratedSerializer<ScreenShareStoppedEntryData> {
    override val descriptor: SerialDescriptor
        get() = generatedDescriptor

    /**
     * Element names and optional flags: timestamp and metaData are false and event is true, so
     * only event may be absent from input.
     */
    private val generatedDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.ScreenShareStoppedEntry",
            this,
            3,
        ).apply {
            addElement("timestamp", false)
            addElement("metaData", false)
            addElement("event", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        // The !! throws if index 1 of the shared array is null; the other two positions use fixed
        // serializers.
        return arrayOf(
            /* timestamp = */ TimestampSerializer,
            /* metaData = */ ScreenShareStoppedEntryData.serializers[1]!!.value,
            /* event = */ EventTypeSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): ScreenShareStoppedEntryData {
        val serialDesc = descriptor
        val dec = decoder.beginStructure(serialDesc)
        val serializers = ScreenShareStoppedEntryData.serializers
        // Collects one bit per element read. For example, 0x01 | 0x02 gives 0x03 when timestamp
        // and metaData arrive but event does not.
        var bitMask0 = 0
        run {
            var local0: Timestamp? = null
            var local1: EventEntry? = null
            var local2: EventType? = null
            var input = true
            while (input) {
                // Any order and any repetition are accepted. -1 ends the loop, and an unknown
                // index aborts with UnknownFieldException.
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
                        // Uses the same lazily created serializer as childSerializers. The
                        // previous local is supplied, so a repeated metaData key sees the earlier
                        // value.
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
            // Ends the structure before the result is built, so the decoder has consumed the whole
            // object by the time construction runs.
            dec.endStructure(serialDesc)
            return ScreenShareStoppedEntryData(
                bitMask0 = bitMask0,
                timestamp = local0,
                metaData = local1,
                event = local2,
            )
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: ScreenShareStoppedEntryData,
    ) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val serializers = ScreenShareStoppedEntryData.serializers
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
        // An event equal to SCREENSHARE_STOPPED is skipped unless the encoder requests defaults.
        // Any other value is always written, so a non-default type survives a round trip even
        // under an encoder that drops defaults.
        if (output.shouldEncodeElementDefault(serialDesc, 2) ||
            value.event != EventType.SCREENSHARE_STOPPED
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
