/*
 * Writes and reads a TransportStatistics as a structure of four required elements. These are
 * "transportId" as a nullable string, "consuming" and "producing" as nullable booleans, and
 * "stats" through WebRtcTransportStatsSerializer. The descriptor from init fixes element indices 0
 * to 3, and serialize, deserialize and childSerializers all follow them. deserialize sets a bit
 * for each element it reads and leaves the required-key check to TransportStatistics' mask
 * constructor.
 */
package callstats.events

import callstats.WebRtcTransportStats
import callstats.WebRtcTransportStatsSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object TransportStatisticsSerializer : GeneratedSerializer<TransportStatistics> {
    override val descriptor: SerialDescriptor

    override fun childSerializers(): Array<KSerializer<*>> {
        // Each child is wrapped with nullable so that its descriptor reports a nullable element,
        // matching the nullable fields.
        val stringSerializer = String.serializer().nullable
        val booleanSerializer = Boolean.serializer()
        // One Boolean serializer is shared by both boolean elements. The array order must follow
        // the descriptor.
        return arrayOf(
            stringSerializer,
            booleanSerializer.nullable,
            booleanSerializer.nullable,
            WebRtcTransportStatsSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: TransportStatistics) {
        val beginStructure = encoder.beginStructure(descriptor)
        // encodeNullableSerializableElement takes the non-null serializer and handles a null value
        // itself.
        beginStructure.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.__transportId)
        val booleanSerializer = Boolean.serializer()
        beginStructure.encodeNullableSerializableElement(descriptor, 1, booleanSerializer, value.__consuming)
        beginStructure.encodeNullableSerializableElement(descriptor, 2, booleanSerializer, value.__producing)
        beginStructure.encodeNullableSerializableElement(descriptor, 3, WebRtcTransportStatsSerializer, value.__stats)
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf()
    }

    override fun deserialize(decoder: Decoder): TransportStatistics {
        // Locals start null. An element read as null and an element never read both leave null
        // here, and only the mask tells them apart.
        var transportId: String? = null
        var consuming: Boolean? = null
        var producing: Boolean? = null
        var stats: WebRtcTransportStats? = null
        var continueLoop = true
        var seenMask = 0
        val composite = decoder.beginStructure(descriptor)

        while (continueLoop) {
            // -1 means there are no more elements. Indices may come in any order.
            val index = composite.decodeElementIndex(descriptor)
            if (index == -1) {
                continueLoop = false
            } else if (index == 0) {
                transportId = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), transportId)
                seenMask = seenMask or 1
            } else if (index == 1) {
                consuming = composite.decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), consuming)
                seenMask = seenMask or 2
            } else if (index == 2) {
                producing = composite.decodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), producing)
                seenMask = seenMask or 4
            } else if (index == 3) {
                // Bits 1, 2, 4 and 8 line up with indices 0 to 3. Example: reading all four gives
                // 15, the value the constructor demands.
                stats = composite.decodeNullableSerializableElement(descriptor, 3, WebRtcTransportStatsSerializer, stats)
                seenMask = seenMask or 8
            } else {
                // An index beyond 3 stops decoding with UnknownFieldException.
                throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return TransportStatistics(seenMask, transportId, consuming, producing, stats)
    }

    init {
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.internal.callstats.events.TransportStatistics",
            this,
            4
        )
        pluginGeneratedSerialDescriptor.addElement("transportId", false)
        with(pluginGeneratedSerialDescriptor) {
            addElement("consuming", false)
            addElement("producing", false)
            // None of the four elements is optional, so a missing key is reported even though its
            // value may be null.
            addElement("stats", false)
        }
        descriptor = pluginGeneratedSerialDescriptor
    }
}
