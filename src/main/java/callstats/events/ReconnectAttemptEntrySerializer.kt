/*
 * Encodes and decodes ReconnectAttemptEntry as a structure of three elements: a required
 * timestamp, a required metaData entry and an optional event type. While decoding, each index
 * reported by the decoder selects one field to read and one bit to set in flag. Unknown indices
 * abort with UnknownFieldException. The collected fields and the mask go to a
 * ReconnectAttemptEntry constructor once the structure is closed. Encoding omits the event only
 * when it equals RECONNECT_ATTEMPT and the format does not want defaults. The metaData child
 * serializer lives in slot 1 of ReconnectAttemptEntry.e and is forced with !! in every method.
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

internal object ReconnectAttemptEntrySerializer :GeneratedSerializer<ReconnectAttemptEntry> {

  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.events.EventEntry.ReconnectAttemptEntry", this,
        3).apply {
      addElement("timestamp", false)
      addElement("metaData", false)
      // Optional, so decoding does not require it; the encoder below may omit it when it holds the
      // default.
      addElement("event", true)
    }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

  override fun childSerializers(): Array<KSerializer<*>> {
    val _childSerializers = ReconnectAttemptEntry.e
    return arrayOf(TimestampSerializer, _childSerializers[1]!!.value as KSerializer<*>, EventTypeSerializer)
  }

  override fun deserialize(decoder: Decoder): ReconnectAttemptEntry {
    val _childSerializers = ReconnectAttemptEntry.e
    var flag: Int = 0
    val s: KSerializer<Timestamp> = TimestampSerializer
    var timestamp: Timestamp? = null
    var metaData: EventEntry? = null
    val e: KSerializer<EventType> = EventTypeSerializer
    var event: EventType? = null
    val compositeDecoder: CompositeDecoder = decoder.beginStructure(this.descriptor)
    var elemCount: Boolean = true
    while (elemCount) {
      // Indices may arrive in any order the format uses; -1 means no more elements remain.
      val index: Int = compositeDecoder.decodeElementIndex(this.descriptor)
      when (index) {
        -1       -> {
          elemCount = false
        }
        0     -> {
          timestamp = compositeDecoder.decodeSerializableElement<Timestamp>(this.descriptor, 0, s, timestamp)
          flag = flag or 0b001
        }
        1    -> {
          metaData = compositeDecoder.decodeSerializableElement<EventEntry>(this.descriptor, 1,
              _childSerializers[1]!!.value as KSerializer<EventEntry>, metaData)
          flag = flag or 0b010
        }
        2-> {
          event = compositeDecoder.decodeSerializableElement<EventType>(this.descriptor, 2, e, event)
          flag = flag or 0b100
        }
        else        -> throw UnknownFieldException(index)
      }
    }
    compositeDecoder.endStructure(this.descriptor)
    // Called only after endStructure, with flag telling the constructor which of the three fields
    // actually appeared in the input.
    return ReconnectAttemptEntry(flag, timestamp, metaData, event)
  }

  override fun serialize(encoder: Encoder, value: ReconnectAttemptEntry) {
    val compositeEncoder: CompositeEncoder = encoder.beginStructure(this.descriptor)
    val _childSerializers = ReconnectAttemptEntry.e
    compositeEncoder.encodeSerializableElement<Timestamp>(this.descriptor, 0, TimestampSerializer, value.timestamp)
    compositeEncoder.encodeSerializableElement<EventEntry>(this.descriptor, 1, _childSerializers[1]!!.value as
        KSerializer<EventEntry>, value.metaData)
    // With a format that skips defaults, a RECONNECT_ATTEMPT event produces just timestamp and
    // metaData in the output, and any other type adds the event element.
    if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 2) || value.event != EventType.RECONNECT_ATTEMPT)
        compositeEncoder.encodeSerializableElement<EventType>(this.descriptor, 2, EventTypeSerializer, value.event)

    compositeEncoder.endStructure(this.descriptor)
  }
}
