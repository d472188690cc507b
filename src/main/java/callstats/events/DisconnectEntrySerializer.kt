/*
 * Converts DisconnectEntry to and from a three-element structure of timestamp, metaData and event.
 * Deserialize collects elements in any order into locals and a bitmask and hands both to the
 * DisconnectEntry constructor. That constructor rejects input lacking timestamp or metaData and
 * fills in DISCONNECT when event is missing. Serialize writes timestamp and metaData on every
 * call, and writes event only when it differs from DISCONNECT or the encoder requests defaults, so
 * the default survives a round trip.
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
public object DisconnectEntrySerializer : GeneratedSerializer<DisconnectEntry> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.internal.callstats.events.EventEntry.DisconnectEntry",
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
     * The metaData serializer comes from slot 1 of DisconnectEntry.lazySerializers, the same slot
     * deserialize and serialize read. The array order must match the descriptor's indices.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            K8.b_2,
            DisconnectEntry.lazySerializers[1]!!.value as KSerializer<*>,
            EventTypeSerializer
        )
    }

    override fun deserialize(decoder: Decoder): DisconnectEntry {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var timestamp: E8.f_2? = null
        var metaData: EventEntry? = null
        var event: EventType? = null
        var reading = true
        var seen = 0

        // The loop ends when decodeElementIndex returns -1, and indices above 2 throw. After a
        // full input seen is 7; without event it is 3.
        while (reading) {
            when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> reading = false

                0 -> {
                    timestamp = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        K8.b_2,
                        timestamp
                    )
                    seen = seen or (1 shl 0)
                }

                1 -> {
                    metaData = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        1,
                        DisconnectEntry.lazySerializers[1]!!.value as KSerializer<EventEntry>,
                        metaData
                    )
                    seen = seen or (1 shl 1)
                }

                2 -> {
                    event = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        2,
                        EventTypeSerializer,
                        event
                    )
                    seen = seen or (1 shl 2)
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }

        compositeDecoder.endStructure(descriptor)

        return DisconnectEntry(
            seen = seen,
            timestamp = timestamp,
            metaData = metaData,
            event = event
        )
    }

    override fun serialize(encoder: Encoder, value: DisconnectEntry) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)

        compositeEncoder.encodeSerializableElement(descriptor, 0, K8.b_2, value.timestamp)
        compositeEncoder.encodeSerializableElement(descriptor, 1, DisconnectEntry.lazySerializers[1]!!.value as KSerializer<EventEntry>, value.metaData)
        // An entry whose event is DISCONNECT, encoded without defaults, is written with only
        // timestamp and metaData. Decoding that output gives seen 3, and the constructor restores
        // DISCONNECT.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.event != EventType.DISCONNECT) {
            compositeEncoder.encodeSerializableElement(descriptor, 2, EventTypeSerializer, value.event)
        }

        compositeEncoder.endStructure(descriptor)
    }
}
