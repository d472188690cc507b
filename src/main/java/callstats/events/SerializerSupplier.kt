package callstats.events

import callstats.InboundAudioStreamStatsSerializer
import callstats.InboundVideoStreamStatsSerializer
import callstats.OutboundAudioStreamStatsSerializer
import callstats.OutboundVideoStreamStatsSerializer
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * The serializer half of LazySupplier, with the same indices: a function object handed to lazy()
 * whose index picks the serializer built when the Lazy is first read. LazySupplier's other
 * indices (camera stream tables, the audio device module) are not serializers.
 */
@OptIn(ExperimentalSerializationApi::class)
public class SerializerSupplier(public val index: Int) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            // Indices 0 to 15 all yield the EventEntry serializer, one Lazy slot per caller.
            in 0..15 -> EventEntry.serializer()
            16, 17 -> MapSerializer(String.serializer(), ContextualSerializer(Any::class).nullable)
            18 -> ListSerializer(InboundVideoStreamStatsSerializer)
            19 -> ListSerializer(InboundAudioStreamStatsSerializer)
            20 -> ListSerializer(OutboundVideoStreamStatsSerializer)
            21 -> ListSerializer(OutboundAudioStreamStatsSerializer)
            else -> throw IllegalArgumentException("No serializer at index $index")
        }
    }
}
