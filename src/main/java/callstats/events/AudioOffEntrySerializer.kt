/*
 * Converts AudioOffEntry to and from any kotlinx.serialization format as a three-element
 * structure: timestamp, metaData and an optional event. deserialize reads elements in whatever
 * order the decoder reports them and records each one as a bit in a flag mask. It then hands the
 * values and the mask to AudioOffEntry's internal constructor, which checks the required fields
 * and supplies the AUDIO_OFF default. serialize always writes timestamp and metaData, and writes
 * event only when it differs from AUDIO_OFF or the format asks for defaults. The metaData
 * serializer comes from slot 1 of AudioOffEntry.e, so that slot must be non-null before either
 * direction runs.
 */
package callstats.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import app.serialization.Timestamp
import app.serialization.TimestampSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object AudioOffEntrySerializer :GeneratedSerializer<AudioOffEntry> {

  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.events.EventEntry.AudioOffEntry", this, 3).apply {
      addElement("timestamp", false)
      addElement("metaData", false)
      // Marked optional, so input without an event is accepted here and the constructor
      // substitutes AUDIO_OFF.
      addElement("event", true)
    }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

  public override fun childSerializers(): Array<KSerializer<*>> {
    val _childSerializers = AudioOffEntry.e
    return arrayOf(TimestampSerializer, _childSerializers[1]!!.value as KSerializer<*>, EventTypeSerializer)
  }

  public override fun deserialize(decoder: Decoder): AudioOffEntry {
    val _childSerializers = AudioOffEntry.e
    var flag: Int = 0
    val s: KSerializer<Timestamp> = TimestampSerializer
    var timestamp: Timestamp? = null
    var metaData: EventEntry? = null
    val e: KSerializer<EventType> = EventTypeSerializer
    var event: EventType? = null
    val compositeDecoder: CompositeDecoder = decoder.beginStructure(this.descriptor)
    var elemCount: Boolean = true
    while (elemCount) {
      // Yields the next element index, or -1 (CompositeDecoder.DECODE_DONE) when the structure
      // ends; any index above 2 is rejected by the else branch.
      val index: Int = compositeDecoder.decodeElementIndex(this.descriptor)
      when (index) {
        -1 -> {
          elemCount = false
        }
       0 -> {
          timestamp = compositeDecoder.decodeSerializableElement<Timestamp>(this.descriptor, 0, s, timestamp)
          flag = flag or 0b001
        }
        1 -> {
          metaData = compositeDecoder.decodeSerializableElement<EventEntry>(this.descriptor, 1,
              _childSerializers[1]!!.value as KSerializer<EventEntry>, metaData)
          flag = flag or 0b010
        }
        2        -> {
          event = compositeDecoder.decodeSerializableElement<EventType>(this.descriptor, 2, e, event)
          flag = flag or 0b100
        }
        else      -> {
            throw UnknownFieldException(index)
        }
      }
    }
    compositeDecoder.endStructure(this.descriptor)
    return AudioOffEntry(flag, timestamp, metaData, event)
  }

  public override fun serialize(encoder: Encoder, value: AudioOffEntry) {
    val compositeEncoder: CompositeEncoder = encoder.beginStructure(this.descriptor)
    val _childSerializers = AudioOffEntry.e
    compositeEncoder.encodeSerializableElement<Timestamp>(this.descriptor, 0, TimestampSerializer, value.timestamp)
    compositeEncoder.encodeSerializableElement<EventEntry>(this.descriptor, 1, _childSerializers[1]!!.value as KSerializer<EventEntry>,
        value.metaData)
    // Example: an event of AUDIO_OFF with a format that skips defaults writes only two elements.
    // Any other event type is always written, so it survives a round trip.
    if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 2) || value.event != EventType.AUDIO_OFF)
        compositeEncoder.encodeSerializableElement<EventType>(this.descriptor, 2, EventTypeSerializer, value.event)

    compositeEncoder.endStructure(this.descriptor)
  }
}
