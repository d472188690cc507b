/*
 * Writes and reads EventPair as a four-element structure: two nullable TransportStatistics at
 * indices 0 and 1, and two nullable lists at 2 and 3. The list serializers come from the Lazy
 * entries in slots 2 and 3 of EventPair.childSerializers, so they are built on first use and
 * shared with that class. Decoding accepts elements in any order and sets one mask bit per
 * element. Missing-field checks are left to the EventPair constructor.
 */
package callstats.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for EventPair, the ping-stats data: the sending and receiving transports' statistics
 * and the producer and consumer statistics lists. All four elements are required and may be null.
 */
@OptIn(InternalSerializationApi::class)
object PingStatsDataSerializer : GeneratedSerializer<EventPair> {
    override val descriptor: SerialDescriptor

    /**
     * Reading value builds the slot's list serializer on first access; nullable lets a null list
     * be written and read as null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun listSerializer(slot: Int): KSerializer<List<Any?>?> =
        (EventPair.childSerializers[slot].value as KSerializer<List<Any?>>).nullable

    /**
     * Order must follow element indices 0 to 3, since formats look children up by position.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            TransportStatisticsSerializer.nullable,
            TransportStatisticsSerializer.nullable,
            listSerializer(2),
            listSerializer(3),
        )
    }

    /**
     * All four elements are written every time, null or not, since none is optional and there is
     * no default check.
     */
    override fun serialize(encoder: Encoder, value: EventPair) {
        val beginStructure = encoder.beginStructure(descriptor)
        beginStructure.encodeNullableSerializableElement(descriptor, 0, TransportStatisticsSerializer, value.first)
        beginStructure.encodeNullableSerializableElement(descriptor, 1, TransportStatisticsSerializer, value.second)
        // The nullable wrapper from listSerializer handles a null list, so the plain
        // encodeSerializableElement call is enough here.
        beginStructure.encodeSerializableElement(descriptor, 2, listSerializer(2), value.firstList)
        beginStructure.encodeSerializableElement(descriptor, 3, listSerializer(3), value.secondList)
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf()
    }

    /**
     * Input holding only first and firstList sets bits 1 and 4, so EventPair receives mask 5 with
     * second and secondList still null.
     */
    override fun deserialize(decoder: Decoder): EventPair {
        var first: TransportStatistics? = null
        var second: TransportStatistics? = null
        var firstList: List<Any?>? = null
        var secondList: List<Any?>? = null
        val composite = decoder.beginStructure(descriptor)
        var continueLoop = true
        var seenMask = 0
        while (continueLoop) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> continueLoop = false
                0 -> {
                    // The current value goes in as the previous one, so a format that updates
                    // values can use it when a key repeats.
                    first = composite.decodeNullableSerializableElement(descriptor, 0, TransportStatisticsSerializer, first)
                    seenMask = seenMask or 1
                }
                1 -> {
                    second = composite.decodeNullableSerializableElement(descriptor, 1, TransportStatisticsSerializer, second)
                    seenMask = seenMask or 2
                }
                2 -> {
                    firstList = composite.decodeSerializableElement(descriptor, 2, listSerializer(2), firstList)
                    seenMask = seenMask or 4
                }
                3 -> {
                    secondList = composite.decodeSerializableElement(descriptor, 3, listSerializer(3), secondList)
                    seenMask = seenMask or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // EventPair checks the mask (15) and reports the elements that were absent.
        return EventPair(seenMask, first, second, firstList, secondList)
    }

    init {
        // Element names are EventPair's field names, in its constructor's order.
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.EventData.PingStatsData",
            this,
            4
        )
        // The order of these calls fixes indices 0 to 3 used by serialize and deserialize; false
        // makes each element required.
        pluginGeneratedSerialDescriptor.addElement("first", false)
        pluginGeneratedSerialDescriptor.addElement("second", false)
        pluginGeneratedSerialDescriptor.addElement("firstList", false)
        pluginGeneratedSerialDescriptor.addElement("secondList", false)
        descriptor = pluginGeneratedSerialDescriptor
    }
}
