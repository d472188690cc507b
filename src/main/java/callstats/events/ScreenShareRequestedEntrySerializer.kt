/*
 * Serializes ScreenShareRequestedEntry as timestamp, metaData and an optional event, and reads it
 * back the same way. deserialize keeps a local for each field and ORs a bit into flag when that
 * field is decoded. After closing the structure, it passes everything to a
 * ScreenShareRequestedEntry constructor, which receives the mask alongside possibly null values.
 * serialize writes timestamp and metaData in order, then the event only when it is not
 * SCREENSHARE_START_REQUESTED or the format asks for defaults. ScreenShareRequestedEntry.e must
 * hold a lazy EventEntry serializer in slot 1, since every method reads it with !!.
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

public object ScreenShareRequestedEntrySerializer :GeneratedSerializer<ScreenShareRequestedEntry> {

  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.events.EventEntry.ScreenShareRequestedEntry", this,
        3).apply {
      addElement("timestamp", false)
      addElement("metaData", false)
      // The third flag passed to addElement marks the element optional; here only the event has it
      // set.
      addElement("event", true)
    }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

  public override fun childSerializers(): Array<KSerializer<*>> {
    val _childSerializers = ScreenShareRequestedEntry.e
    return arrayOf(TimestampSerializer, _childSerializers[1]!!.value as KSerializer<*>, EventTypeSerializer)
  }

  public override fun deserialize(decoder: Decoder): ScreenShareRequestedEntry {
    val _childSerializers = ScreenShareRequestedEntry.e
    var flag: Int = 0
    val s: KSerializer<Timestamp> = TimestampSerializer
    var timestamp: Timestamp? = null
    var metaData: EventEntry? = null
    val e: KSerializer<EventType> = EventTypeSerializer
    var event: EventType? = null
    val compositeDecoder: CompositeDecoder = decoder.beginStructure(this.descriptor)
    var elemCount: Boolean = true
    while (elemCount) {
      // Each pass handles one element; the loop ends only on -1, so a format that never returns -1
      // keeps decoding.
      val index: Int = compositeDecoder.decodeElementIndex(this.descriptor)
      when (index) {
        -1-> {
          elemCount = false
        }
        0    -> {
          timestamp = compositeDecoder.decodeSerializableElement<Timestamp>(this.descriptor, 0, s, timestamp)
          flag = flag or 0b001
        }
        1    -> {
          metaData = compositeDecoder.decodeSerializableElement<EventEntry>(this.descriptor, 1,
              _childSerializers[1]!!.value as KSerializer<EventEntry>, metaData)
          flag = flag or 0b010
        }
        2    -> {
          event = compositeDecoder.decodeSerializableElement<EventType>(this.descriptor, 2, e, event)
          // Setting 0b100 tells the constructor that an explicit event was read rather than left
          // absent.
          flag = flag or 0b100
        }
        else       -> throw UnknownFieldException(index)
      }
    }
    compositeDecoder.endStructure(this.descriptor)
    return ScreenShareRequestedEntry(flag, timestamp, metaData, event)
  }

  public override fun serialize(encoder: Encoder, value: ScreenShareRequestedEntry) {
    val compositeEncoder: CompositeEncoder = encoder.beginStructure(this.descriptor)
    val _childSerializers = ScreenShareRequestedEntry.e
    compositeEncoder.encodeSerializableElement<Timestamp>(this.descriptor, 0, TimestampSerializer, value.timestamp)
    compositeEncoder.encodeSerializableElement<EventEntry>(this.descriptor, 1, _childSerializers[1]!!.value as KSerializer<EventEntry>,
        value.metaData)
    // For example, a value whose event is SCREENSHARE_START_REQUESTED, written with a format that
    // drops defaults, yields only two elements. A different event type is always written, so it
    // decodes back unchanged.
    if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 2) || value.event != EventType.SCREENSHARE_START_REQUESTED)
        compositeEncoder.encodeSerializableElement<EventType>(this.descriptor, 2, EventTypeSerializer, value.event)

    compositeEncoder.endStructure(this.descriptor)
  }
}
