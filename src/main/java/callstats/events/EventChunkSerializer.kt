/*
 * Converts an EventList to and from a structure with one required element, entries, which is a
 * list of EventEntry serialized through EventList.childSerializers slot 0. Decoding collects that
 * list plus a presence mask and passes both to the EventList constructor. Encoding writes the list
 * read from the items property. Both directions rely on the element name and index fixed by the
 * descriptor built in init.
 */
package callstats.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object EventChunkSerializer : GeneratedSerializer<EventList> {
  override val descriptor: SerialDescriptor

  override fun childSerializers(): Array<KSerializer<*>> {
    // The one entry here lines up with element 0 of the descriptor.
    return arrayOf(EventList.childSerializers[0].value as KSerializer<*>)
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): EventList {
    val local: CompositeDecoder = decoder.beginStructure(descriptor)
    val typeSerializers = EventList.childSerializers
    var entries: List<EventEntry>? = null
    var decoding = true
    var seen = 0
    while (decoding) {
      // -1 means the input has no more elements. Any index other than 0 is not declared by this
      // descriptor and throws UnknownFieldException.
      val index = local.decodeElementIndex(descriptor)
      if (index != -1) {
        if (index != 0) {
          throw UnknownFieldException(index)
        }
        // Passing the earlier list back means a repeated entries key is decoded with the first
        // list as its previous value.
        entries = local.decodeSerializableElement(
          descriptor,
          0,
          typeSerializers[0].value as KSerializer<List<EventEntry>>,
          entries
        )
        // Bit 0 marks entries as read. Input without the key reaches EventList as seen 0 with a
        // null list.
        seen = 1
      } else {
        decoding = false
      }
    }
    local.endStructure(descriptor)
    return EventList(seen, entries)
  }

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: EventList) {
    val local: CompositeEncoder = encoder.beginStructure(descriptor)
    // Entries is always written, even when the list is empty.
    local.encodeSerializableElement(
      descriptor,
      0,
      EventList.childSerializers[0].value as KSerializer<List<EventEntry>>,
      value.items as List<EventEntry>
    )
    local.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> {
    return EMPTY_SERIALIZER_ARRAY
  }

  init {
    val local: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.mireto.dorrador.internal.callstats.events.EventChunk",
      this,
      1
    )
    local.addElement("entries",  false)
    descriptor = local
  }
}
