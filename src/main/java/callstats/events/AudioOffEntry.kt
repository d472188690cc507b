/*
 * Models an audio-off event record whose public constructor fixes the type to AUDIO_OFF.
 * AudioOffEntrySerializer rebuilds it through the internal constructor, passing a bitmask of the
 * fields it decoded.
 */
package callstats.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException
import app.serialization.Timestamp

@Serializable(AudioOffEntrySerializer::class)
public class AudioOffEntry : BaseEvent {
  public var timestamp: Timestamp
  public final val metaData: EventEntry
  public final val event: EventType

  override fun getEventType(): EventType = event

  public constructor(timestamp: Timestamp, metaData: AudioMetaData) : super() {
    this.timestamp = timestamp
    this.metaData = metaData
    this.event = EventType.AUDIO_OFF
  }

  internal constructor(seen: Int, timestamp: Timestamp?, metaData: EventEntry?, event: EventType?) : super() {
    // timestamp (bit 0) and metaData (bit 1) must have been read; event falls back to AUDIO_OFF
    if (3 != (seen and 3)) {
      // Example: seen = 5 (timestamp and event read) gives 5 and 3 = 1, which is not 3, so
      // decoding fails here.
      throwMissingFieldException(seen, 3, AudioOffEntrySerializer.descriptor)
    }
    this.timestamp = timestamp!!
    this.metaData = metaData!!
    this.event = if ((seen and 4) == 0) EventType.AUDIO_OFF else event!!
  }

  override fun setPayload(payload: Timestamp) {
    timestamp = payload
  }

  internal companion object {
    /**
     * Slot 1 lazily holds the EventEntry serializer that AudioOffEntrySerializer reads; slots 0
     * and 2 stay null.
     */
    internal val e: Array<Lazy<KSerializer<*>>?> = arrayOf(null,
        lazy(LazyThreadSafetyMode.PUBLICATION) { EventEntry.serializer() }, null)
  }
}
