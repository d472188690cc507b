/*
 * Turns a fixed index into one call-stats serializer when invoke is called, so the serializer is
 * built only when a lazy holder first asks for it. The index is set once in the constructor and
 * picks a when branch. Every call builds a new serializer, and nothing is cached in this class. An
 * index outside 20 to 25 still constructs, but throws IllegalArgumentException on invoke, so a
 * wrong index only shows up when the lazy value is first read.
 */
package callstats.events

import callstats.ConsumerStatisticsSerializer
import callstats.ProducerStatisticsSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * The call-stats serializers handed to lazy() by the entry base, the chunk and the data classes,
 * by index: 20 the list of entries, 21 the empty data object, 22 the regional results list, 23 and
 * 24 the producer and consumer statistics lists, 25 the sealed serializer of the entries.
 */
public class EventSerializerSupplier(public val index: Int) : () -> Any {
    /**
     * The result is typed Any, so each caller casts it to the KSerializer it expects; a mismatched
     * index fails at that cast, not here.
     */
    override fun invoke(): Any {
        // For index 25, the string is the sealed type's serial name and BaseEvent::class its base,
        // so every listed class has to be a BaseEvent subtype.
        return when (index) {
            // Every list element goes through BaseEvent's companion serializer, so the list
            // decodes to whatever that serializer yields for each element.
            20 -> ListSerializer(BaseEvent.Companion.serializer() as KSerializer<BaseEvent>)
            21 -> O8.b_2(LazySerializerHolder.INSTANCE, emptyArray())
            // Indices 22 to 24 differ only in the element serializer that ListSerializer wraps.
            22 -> ListSerializer(RegionalNetworkQualityTestDataSerializer)
            23 -> ListSerializer(ProducerStatisticsSerializer)
            24 -> ListSerializer(ConsumerStatisticsSerializer)
            // The class array and the serializer array correspond by position, 25 entries each.
            25 -> SealedClassSerializer(
                "com.mireto.dorrador.internal.callstats.events.EventEntry",
                BaseEvent::class,
                arrayOf(
                    AudioOffEntry::class, AudioOnEntry::class, AudioPlaybackFailureEntryData::class,
                    AudioTrackFailureEntryData::class, CallJoinBeginEntryData::class, DisconnectEntry::class,
                    DominantSpeakerEvent::class, LegacySwitchEvent::class, MediaPermissionEvent::class,
                    NetQualityTestBeginEvent::class, NetQualityTestEndEvent::class,
                    ParticipantRoleEvent::class, PingStatEvent::class, PrecallTestBeginEvent::class,
                    PreCallTestCompleteEntry::class, ReconnectAttemptEntry::class, ScreenShareRequestedEntry::class,
                    ScreenShareStartedEntry::class, ScreenShareStoppedEntryData::class, TransportConnectedEntryData::class,
                    VideoOffEntry::class, VideoOnEntry::class, VideoPlaybackFailureEntry::class,
                    VideoTrackMutedEvent::class, WebsocketConnectedEvent::class,
                ),
                arrayOf(
                    AudioOffEntrySerializer, AudioOnEntrySerializer, AudioPlaybackFailureEntrySerializer,
                    AudioTrackFailureEntrySerializer, CallJoinBeginEntrySerializer, DisconnectEntrySerializer,
                    DominantSpeakerEntrySerializer, LegacySwitchEntrySerializer, MediaPermissionEntrySerializer,
                    NetworkQualityTestBeginEntrySerializer, NetworkQualityTestEndEntrySerializer,
                    ParticipantRoleToggleEntrySerializer, PingStatsEntrySerializer, PreCallTestBeginEntrySerializer,
                    PreCallTestCompleteEntrySerializer, ReconnectAttemptEntrySerializer,
                    ScreenShareRequestedEntrySerializer, ScreenShareStartedEntrySerializer,
                    ScreenShareStoppedEntrySerializer, TransportConnectedEntrySerializer, VideoOffEntrySerializer,
                    VideoOnEntrySerializer, VideoPlaybackFailureEntrySerializer, VideoTrackFailureEntrySerializer,
                    WebSocketConnectedEntrySerializer,
                ),
            )
            else -> throw IllegalArgumentException("No serializer at index $index")
        }
    }
}
