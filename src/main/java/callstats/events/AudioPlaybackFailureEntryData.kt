package callstats.events

import app.serialization.Timestamp
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The AUDIO_PLAY_FAILED entry as AudioPlaybackFailureEntrySerializer reads and writes it:
 * timestamp and metaData are required, event defaults to AUDIO_PLAY_FAILED.
 */
@Serializable(with = AudioPlaybackFailureEntrySerializer::class)
class AudioPlaybackFailureEntryData : BaseEvent {
    var timestamp: Timestamp
    val metaData: EventEntry
    val event: EventType

    /**
     * Used by the serializer; bits 0, 1 and 2 of bitMask0 mark timestamp, metaData and event as
     * read.
     */
    constructor(bitMask0: Int, timestamp: Timestamp?, metaData: EventEntry?, event: EventType?) : super() {
        if (3 != (bitMask0 and 3)) {
            throwMissingFieldException(bitMask0, 3, AudioPlaybackFailureEntrySerializer.descriptor)
        }
        this.timestamp = timestamp!!
        this.metaData = metaData!!
        this.event = if ((bitMask0 and 4) == 0) EventType.AUDIO_PLAY_FAILED else event!!
    }

    constructor(timestamp: Timestamp, metaData: EventMetaData) : super() {
        this.timestamp = timestamp
        this.metaData = metaData
        this.event = EventType.AUDIO_PLAY_FAILED
    }

    override fun getEventType(): EventType = event

    override fun setPayload(timestamp: Timestamp) {
        this.timestamp = timestamp
    }

    companion object {
        /**
         * Indexed like the descriptor's elements; only slot 1 (metaData) needs a serializer, the
         * EventEntry one, built on first use.
         */
        @JvmField
        val serializers: Array<Lazy<KSerializer<EventEntry>>?> = arrayOf(
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { EventEntry.serializer() },
            null,
        )
    }
}
