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

/**
 * Serializer for PreCallTestCompleteEntry with elements timestamp (0), metaData (1) and event (2),
 * event being optional.
 */
public object PreCallTestCompleteEntrySerializer :GeneratedSerializer<PreCallTestCompleteEntry> {

  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.events.EventEntry.PreCallTestCompleteEntry", this,
        3).apply {
      addElement("timestamp", false)
      addElement("metaData", false)
      addElement("event", true)
    }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

  public override fun childSerializers(): Array<KSerializer<*>> {
    // Slot 1 of PreCallTestCompleteEntry.e supplies the metaData serializer; the !! fails if that
    // slot is null.
    val _childSerializers = PreCallTestCompleteEntry.e
    return arrayOf(TimestampSerializer, _childSerializers[1]!!.value as KSerializer<*>, EventTypeSerializer)
  }

  public override fun deserialize(decoder: Decoder): PreCallTestCompleteEntry {
    val _childSerializers = PreCallTestCompleteEntry.e
    // Tracks which elements appeared: timestamp sets 0b001, metaData 0b010, event 0b100. Input
    // with timestamp and metaData only yields 0b011.
    var flag: Int = 0
    val s: KSerializer<Timestamp> = TimestampSerializer
    var timestamp: Timestamp? = null
    var metaData: EventEntry? = null
    val e: KSerializer<EventType> = EventTypeSerializer
    var event: EventType? = null
    val compositeDecoder: CompositeDecoder = decoder.beginStructure(this.descriptor)
    var elemCount: Boolean = true
    while (elemCount) {
      // A value of -1 marks the end of the elements; indices above 2 throw UnknownFieldException.
      val index: Int = compositeDecoder.decodeElementIndex(this.descriptor)
      when (index) {
        -1       -> {
          elemCount = false
        }
        0-> {
          timestamp = compositeDecoder.decodeSerializableElement<Timestamp>(this.descriptor, 0, s, timestamp)
          flag = flag or 0b001
        }
        1-> {
          metaData = compositeDecoder.decodeSerializableElement<EventEntry>(this.descriptor, 1,
              _childSerializers[1]!!.value as KSerializer<EventEntry>, metaData)
          flag = flag or 0b010
        }
        2    -> {
          event = compositeDecoder.decodeSerializableElement<EventType>(this.descriptor, 2, e, event)
          flag = flag or 0b100
        }
        else   -> throw UnknownFieldException(index)
      }

    }
    // Runs after the loop to close the structure opened by beginStructure.
    compositeDecoder.endStructure(this.descriptor)
    return PreCallTestCompleteEntry(flag, timestamp, metaData, event)
  }

  public override fun serialize(encoder: Encoder, value: PreCallTestCompleteEntry) {
    val compositeEncoder: CompositeEncoder = encoder.beginStructure(this.descriptor)
    val _childSerializers = PreCallTestCompleteEntry.e
    compositeEncoder.encodeSerializableElement<Timestamp>(this.descriptor, 0, TimestampSerializer, value.timestamp)
    compositeEncoder.encodeSerializableElement<EventEntry>(this.descriptor, 1, _childSerializers[1]!!.value as KSerializer<EventEntry>,
        value.metaData)
    // The event element is skipped when it equals PRECALL_TEST_COMPLETE and defaults are not encoded; in
    // every other case it is written.
    if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 2) || value.event != EventType.PRECALL_TEST_COMPLETE)
        compositeEncoder.encodeSerializableElement<EventType>(this.descriptor, 2, EventTypeSerializer, value.event)

    compositeEncoder.endStructure(this.descriptor)
  }
}
