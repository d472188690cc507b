/*
 * Converts AudioOnEntry to and from a three-element structure of timestamp, metaData and an
 * optional event, using the descriptor declared here. deserialize consumes element indices until
 * the decoder signals the end, keeping the latest value of each field and setting one bit per
 * field seen. The decoded values and the bit mask are then passed to an AudioOnEntry constructor.
 * serialize writes the two required elements unconditionally and treats AUDIO_ON as the event
 * default that may be left out. Every direction reads the metaData serializer from
 * AudioOnEntry.serializers, so slot 1 there must be populated.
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

public object AudioOnEntrySerializer :GeneratedSerializer<AudioOnEntry> {

  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.events.EventEntry.AudioOnEntry", this, 3).apply {
      addElement("timestamp", false)
      addElement("metaData", false)
      // The only optional element; the two before it are required, and formats see this through
      // the descriptor.
      addElement("event", true)
    }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

  public override fun childSerializers(): Array<KSerializer<*>> {
    val _childSerializers = AudioOnEntry.serializers
    return arrayOf(TimestampSerializer, _childSerializers[1]!!.value as KSerializer<*>, EventTypeSerializer)
  }

  public override fun deserialize(decoder: Decoder): AudioOnEntry {
    val _childSerializers = AudioOnEntry.serializers
    var flag: Int = 0
    val s: KSerializer<Timestamp> = TimestampSerializer
    var timestamp: Timestamp? = null
    var metaData: EventEntry? = null
    val e: KSerializer<EventType> = EventTypeSerializer
    var event: EventType? = null
    val compositeDecoder: CompositeDecoder = decoder.beginStructure(this.descriptor)
    var elemCount: Boolean = true
    while (elemCount) {
      // A return of -1 ends the loop, and indices 0 to 2 match the elements added to the
      // descriptor in that order.
      val index: Int = compositeDecoder.decodeElementIndex(this.descriptor)
      when (index) {
        -1 -> {
          elemCount = false
        }
        0  -> {
          timestamp = compositeDecoder.decodeSerializableElement<Timestamp>(this.descriptor, 0, s, timestamp)
          // Bits 0, 1 and 2 mark timestamp, metaData and event, so reading all three gives flag
          // 0b111 = 7.
          flag = flag or 0b001
        }
        1  -> {
          // Uses the lazily built serializer in slot 1 of AudioOnEntry.serializers, forced with !!.
          metaData = compositeDecoder.decodeSerializableElement<EventEntry>(this.descriptor, 1,
              _childSerializers[1]!!.value as KSerializer<EventEntry>, metaData)
          flag = flag or 0b010
        }
        2  -> {
          event = compositeDecoder.decodeSerializableElement<EventType>(this.descriptor, 2, e, event)
          flag = flag or 0b100
        }
        else  -> {
          throw UnknownFieldException(index)
        }
      }
    }
    compositeDecoder.endStructure(this.descriptor)
    return AudioOnEntry(flag, timestamp, metaData, event)
  }

  public override fun serialize(encoder: Encoder, value: AudioOnEntry) {
    val compositeEncoder: CompositeEncoder = encoder.beginStructure(this.descriptor)
    val _childSerializers = AudioOnEntry.serializers
    compositeEncoder.encodeSerializableElement<Timestamp>(this.descriptor, 0, TimestampSerializer, value.timestamp)
    compositeEncoder.encodeSerializableElement<EventEntry>(this.descriptor, 1, _childSerializers[1]!!.value as KSerializer<EventEntry>,
        value.metaData)
    // The event is skipped only when it equals AUDIO_ON and the format does not request defaults.
    // For example, an AUDIO_OFF value stored here would still be written.
    if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 2) || value.event != EventType.AUDIO_ON)
        compositeEncoder.encodeSerializableElement<EventType>(this.descriptor, 2, EventTypeSerializer, value.event)

    compositeEncoder.endStructure(this.descriptor)
  }
}
