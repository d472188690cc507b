/*
 * Models an audio-on event whose type defaults to AUDIO_ON. AudioOnEntrySerializer builds it
 * through the bitmask constructor, code builds it through the two-argument one, and setPayload
 * later replaces only the timestamp.
 */
package callstats.events

import app.serialization.Timestamp
import kotlin.LazyThreadSafetyMode.PUBLICATION
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.serializer

@OptIn(InternalSerializationApi::class)
@Serializable(with = AudioOnEntrySerializer::class)
class AudioOnEntry : BaseEvent {
    /**
     * Kept as var because setPayload replaces it; metaData and event never change after
     * construction.
     */
    var timestamp: Timestamp
    val metaData: EventEntry
    val event: EventType
    override fun getEventType(): EventType
        = event

    override fun setPayload(timestamp: Timestamp) {
        this.timestamp = timestamp
    }

    constructor(
        bitMask0: Int,
        timestamp: Timestamp?,
        metaData: EventEntry?,
        event: EventType?,
    ) {
        // timestamp and metaData are required; event falls back to its default
        if (0x03 != bitMask0 and 0x03) {
            throwMissingFieldException(
                bitMask0,
                0x03,
                AudioOnEntrySerializer.descriptor,
            )
        }
        this.timestamp = timestamp as Timestamp
        this.metaData = metaData as EventEntry
        // Bit 0x04 is set only when an event element was decoded. With bitMask0 0x03 the type
        // becomes AUDIO_ON, with 0x07 the decoded type is kept, and 0x01 has already failed the
        // check above.
        this.event =
            if (0x04 and bitMask0 == 0) {
                EventType.AUDIO_ON
            } else {
                event as EventType
            }
    }

    constructor(
        timestamp: Timestamp,
        metaData: EventMetaData,
    ) {
        this.timestamp = timestamp
        this.metaData = metaData
        this.event = EventType.AUDIO_ON
    }

    companion object {
        /**
         * Indexed like the descriptor elements. Only metaData at index 1 needs a looked-up
         * serializer, which is created once on first use.
         */
        val serializers =
            arrayOf<Lazy<KSerializer<EventEntry>>?>(
                null,
                lazy(mode = PUBLICATION) { serializer<EventEntry>() },
                null,
            )
    }
}
