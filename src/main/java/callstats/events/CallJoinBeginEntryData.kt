package callstats.events

import app.serialization.Timestamp
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The CALL_JOIN_BEGIN entry as CallJoinBeginEntrySerializer reads and writes it: timestamp and
 * metaData are required, event defaults to CALL_JOIN_BEGIN.
 */
@Serializable(with = CallJoinBeginEntrySerializer::class)
class CallJoinBeginEntryData : BaseEvent {
    var timestamp: Timestamp
    val metaData: ContentWrapper
    val event: EventType

    /**
     * Used by the serializer; bits 0, 1 and 2 of bitMask0 mark timestamp, metaData and event as
     * read.
     */
    constructor(bitMask0: Int, timestamp: Timestamp?, metaData: ContentWrapper?, event: EventType?) : super() {
        if (3 != (bitMask0 and 3)) {
            throwMissingFieldException(bitMask0, 3, CallJoinBeginEntrySerializer.descriptor)
        }
        this.timestamp = timestamp!!
        this.metaData = metaData!!
        this.event = if ((bitMask0 and 4) == 0) EventType.CALL_JOIN_BEGIN else event!!
    }

    constructor(timestamp: Timestamp, metaData: ContentWrapper) : super() {
        this.timestamp = timestamp
        this.metaData = metaData
        this.event = EventType.CALL_JOIN_BEGIN
    }

    override fun getEventType(): EventType = event

    override fun setPayload(timestamp: Timestamp) {
        this.timestamp = timestamp
    }
}
