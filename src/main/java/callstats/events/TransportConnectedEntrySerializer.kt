/*
 * Serializes TransportConnectedEntryData as an object with three elements, timestamp (index 0),
 * metaData (1) and event (2), and rebuilds it on decode. deserialize walks the element indexes the
 * decoder reports, keeping one nullable local per element and a bitmask of which were seen, then
 * calls the data class's bitmask constructor. serialize writes timestamp and metaData
 * unconditionally, and writes the event only when it is not TRANSPORT_CONNECTED or when defaults
 * are wanted. All methods share the index numbering set up in the descriptor.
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

/** Serializer for [TransportConnectedEntryData]. */
@OptIn(InternalSerializationApi::class)
@Suppress("DuplicatedCode")
object TransportConnectedEntrySerializer :
    GeneratedSerializer<TransportConnectedEntryData> {
    override val descriptor: SerialDescriptor
        get() = generatedDescriptor

    /**
     * The count passed here is the number of elements. Each addElement flag says whether input may
     * omit that element, and only event may be omitted.
     */
    private val generatedDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventEntry.TransportConnectedEntry",
            this,
            3,
        ).apply {
            addElement("timestamp", false)
            addElement("metaData", false)
            addElement("event", true)
        }

    /**
     * No type parameters, so there is nothing to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            /* timestamp = */ TimestampSerializer,
            /* metaData = */ TransportConnectedEntryData.serializers[1]!!.value,
            /* event = */ EventTypeSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): TransportConnectedEntryData {
        val serialDesc = descriptor
        val dec = decoder.beginStructure(serialDesc)
        val serializers = TransportConnectedEntryData.serializers
        // Example: a body containing event and then timestamp sets 0x04 and then 0x01, giving 0x05
        // with metaData missing.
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
                        // The also block runs only after a successful decode, so a throwing decode
                        // leaves bit 0x01 clear.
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
            // Pairs with beginStructure above once -1 has ended the loop.
            dec.endStructure(serialDesc)
            // The bitmask tells the constructor which locals were read from input, since a null
            // local alone cannot distinguish an absent element from a decoded null.
            return TransportConnectedEntryData(
                bitMask0 = bitMask0,
                timestamp = local0,
                metaData = local1,
                event = local2,
            )
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: TransportConnectedEntryData,
    ) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val serializers = TransportConnectedEntryData.serializers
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
        // Leaving out a TRANSPORT_CONNECTED event when defaults are not requested shortens the
        // output. A decoder then sees only indexes 0 and 1, and bit 0x04 stays clear.
        if (output.shouldEncodeElementDefault(serialDesc, 2) ||
            value.event != EventType.TRANSPORT_CONNECTED
        ) {
            output.encodeSerializableElement(
                serialDesc,
                2,
                EventTypeSerializer,
                value.event,
            )
        }
        // Closes the object after the optional event element.
        output.endStructure(serialDesc)
    }
}
