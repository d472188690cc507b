package callstats.events

import app.serialization.Timestamp
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The RECONNECT_ATTEMPT entry as ReconnectAttemptEntrySerializer reads and writes it: timestamp
 * and metaData are required, event defaults to RECONNECT_ATTEMPT.
 */
@Serializable(with = ReconnectAttemptEntrySerializer::class)
class ReconnectAttemptEntry : BaseEvent {
    var timestamp: Timestamp
    val metaData: EventEntry
    val event: EventType

    /**
     * Used by the serializer; bits 0, 1 and 2 of seen mark timestamp, metaData and event as read.
     */
    constructor(seen: Int, timestamp: Timestamp?, metaData: EventEntry?, event: EventType?) : super() {
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, ReconnectAttemptEntrySerializer.descriptor)
        }
        this.timestamp = timestamp!!
        this.metaData = metaData!!
        this.event = if ((seen and 4) == 0) EventType.RECONNECT_ATTEMPT else event!!
    }

    constructor(timestamp: Timestamp, metaData: EventMetaData) : super() {
        this.timestamp = timestamp
        this.metaData = metaData
        this.event = EventType.RECONNECT_ATTEMPT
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
        val e: Array<Lazy<KSerializer<EventEntry>>?> = arrayOf(
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { EventEntry.serializer() },
            null,
        )
    }
}
