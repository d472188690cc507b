/*
 * Converts CallJoinBeginEntryData to and from a structure of timestamp, metaData and event at
 * indexes 0, 1 and 2. Unlike the other entry serializers here, metaData goes through
 * CallJoinDataSerializer directly and decodes into a ContentWrapper local, so no shared lazy array
 * is consulted. Decoding records which indexes were seen in bitMask0 and hands the locals and the
 * mask to the constructor. Encoding omits an event equal to CALL_JOIN_BEGIN unless defaults are
 * requested.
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

/** Serializer for [CallJoinBeginEntryData]. */
@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object CallJoinBeginEntrySerializer :
    GeneratedSerializer<CallJoinBeginEntryData> {
    override val descriptor: SerialDescriptor
        get() = generatedDescriptor

    /**
     * Three elements, with only event optional. The index of each addElement call is the index
     * used in every other method.
     */
    private val generatedDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.CallJoinBeginEntry",
            this,
            3,
        ).apply {
            addElement("timestamp", false)
            addElement("metaData", false)
            addElement("event", true)
        }

    /**
     * Empty because the entry type has no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            /* timestamp = */ TimestampSerializer,
            /* metaData = */ CallJoinDataSerializer,
            /* event = */ EventTypeSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): CallJoinBeginEntryData {
        val serialDesc = descriptor
        val dec = decoder.beginStructure(serialDesc)
        // One bit per element index: 0x01 for timestamp, 0x02 for metaData and 0x04 for event.
        var bitMask0 = 0
        run {
            var local0: Timestamp? = null
            var local1: ContentWrapper? = null
            var local2: EventType? = null
            var input = true
            while (input) {
                // The loop stops when the decoder returns -1. An index the descriptor does not
                // know throws UnknownFieldException instead of being skipped.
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
                        // This is the same CallJoinDataSerializer listed in childSerializers and
                        // used by serialize, so both directions stay symmetric.
                        local1 =
                            dec
                                .decodeNullableSerializableElement(
                                    serialDesc,
                                    1,
                                    CallJoinDataSerializer,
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
            // Example: input giving timestamp and then metaData yields bitMask0 0x03, with local2
            // still null; input giving all three yields 0x07.
            return CallJoinBeginEntryData(
                bitMask0 = bitMask0,
                timestamp = local0,
                metaData = local1,
                event = local2,
            )
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: CallJoinBeginEntryData,
    ) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        output.encodeSerializableElement(
            serialDesc,
            0,
            TimestampSerializer,
            value.timestamp,
        )
        output.encodeSerializableElement(
            serialDesc,
            1,
            CallJoinDataSerializer,
            value.metaData,
        )
        // shouldEncodeElementDefault reports whether the format wants default values written. If
        // it does not, a CALL_JOIN_BEGIN event is left out, which shows as bit 0x04 clear when
        // read back.
        if (output.shouldEncodeElementDefault(serialDesc, 2) ||
            value.event != EventType.CALL_JOIN_BEGIN
        ) {
            output.encodeSerializableElement(
                serialDesc,
                2,
                EventTypeSerializer,
                value.event,
            )
        }
        // Completes the structure opened by beginStructure; every serialize call pairs the two.
        output.endStructure(serialDesc)
    }
}
