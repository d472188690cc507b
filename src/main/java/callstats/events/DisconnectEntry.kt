/*
 * Holds an event entry made of a timestamp, its metadata and an event type. It is built either
 * directly, with the type fixed to DISCONNECT, or from decoded values checked against the seen
 * bitmask.
 */
package callstats.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = DisconnectEntrySerializer::class)
public class DisconnectEntry : BaseEvent {
    var timestamp: E8.f_2
    public val metaData: EventEntry
    val event: EventType

    override fun getEventType(): EventType = event

    override fun setPayload(timestamp: E8.f_2) {
        this.timestamp = timestamp
    }

    // Used by the serializer; each bit of seen marks a decoded element.
    @OptIn(InternalSerializationApi::class)
    public constructor(
        seen: Int,
        timestamp: E8.f_2?,
        metaData: EventEntry?,
        event: EventType?
    ) : super() {
        // Bits 0 and 1 stand for timestamp and metaData and must both be set. seen 3 or 7 passes,
        // while seen 5 throws because 5 and 3 is 1.
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, DisconnectEntrySerializer.descriptor)
        }
        this.timestamp = timestamp as E8.f_2
        this.metaData = metaData as EventEntry
        // A clear bit 2 means event was absent, so seen 3 gives DISCONNECT and seen 7 keeps the
        // decoded value.
        this.event = if ((seen and 4) == 0) EventType.DISCONNECT else event as EventType
    }

    public constructor(timestamp: E8.f_2, metaData: EventMetaData) : super() {
        this.timestamp = timestamp
        this.metaData = metaData
        this.event = EventType.DISCONNECT
    }

    public companion object {
        /**
         * Slot 1 holds the metaData serializer, created on first use.
         */
        @JvmField
        public val lazySerializers: Array<Lazy<Any>?> = arrayOf(
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerializerSupplier(0)),
            null
        )
    }
}
