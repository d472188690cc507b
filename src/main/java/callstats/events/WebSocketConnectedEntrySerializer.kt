/*
 * Reads and writes WebsocketConnectedEvent as a structure with three elements: timestamp at index
 * 0 (serialized with K8.b_2), metaData at index 1 (serializer from
 * WebsocketConnectedEvent.childSerializers slot 1) and event at index 2 (EventTypeSerializer).
 * Decoding fills the three values and a presence bitmask, then calls the WebsocketConnectedEvent
 * constructor with all four. Encoding writes timestamp and metaData unconditionally, and writes
 * event only when the check at that step passes. The descriptor in init defines the names, indices
 * and optional flag that both directions depend on.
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

public object WebSocketConnectedEntrySerializer : GeneratedSerializer<WebsocketConnectedEvent> {
  override val descriptor: SerialDescriptor

  override fun childSerializers(): Array<KSerializer<*>> {
    val typeSerializers = WebsocketConnectedEvent.childSerializers
    // The array order must match descriptor indices 0 to 2. Timestamp is served by K8.b_2 directly
    // instead of the lazy list.
    return arrayOf(K8.b_2, typeSerializers[1].value as KSerializer<*>, EventTypeSerializer)
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): WebsocketConnectedEvent {
    val local: CompositeDecoder = decoder.beginStructure(descriptor)
    val typeSerializers = WebsocketConnectedEvent.childSerializers
    var timestamp: E8.f_2? = null
    var decoding = true
    var seen = 0
    var metaData: EntryMetaData? = null
    var event: EventType? = null
    while (decoding) {
      // Elements can come in any order. -1 finishes the loop, and an index greater than 2 throws
      // UnknownFieldException.
      val index = local.decodeElementIndex(descriptor)
      if (index != -1) {
        if (index != 0) {
          if (index != 1) {
            if (index != 2) {
              throw UnknownFieldException(index)
            }
            event = local.decodeSerializableElement(
              descriptor,
              2,
              EventTypeSerializer,
              event
            )
            // Timestamp, metaData and event set bits 1, 2 and 4. Input carrying all three gives
            // seen 7; input with only event gives 4.
            seen = seen or 4
            continue
          }
          metaData = local.decodeSerializableElement(
            descriptor,
            1,
            typeSerializers[1].value as KSerializer<EntryMetaData>,
            metaData
          )
          seen = seen or 2
          continue
        }
        // Handing back the earlier value means a repeated timestamp key is decoded with the first
        // value as its previous value.
        timestamp = local.decodeSerializableElement(
          descriptor,
          0,
          K8.b_2,
          timestamp
        )
        seen = seen or 1
        continue
      }
      decoding = false
    }
    local.endStructure(descriptor)
    // Missing elements are passed as null, with their bit left clear in seen.
    return WebsocketConnectedEvent(
      seen,
      timestamp,
      metaData,
      event
    )
  }

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: WebsocketConnectedEvent) {
    val local: CompositeEncoder = encoder.beginStructure(descriptor)
    val typeSerializers = WebsocketConnectedEvent.childSerializers
    val event = value.type
    local.encodeSerializableElement(descriptor, 0, K8.b_2, value.payload)
    local.encodeSerializableElement(
      descriptor,
      1,
      typeSerializers[1].value as KSerializer<EntryMetaData>,
      value.content
    )

    // The event is only written when forced or when it differs from this entry's own type.
    if (local.shouldEncodeElementDefault(descriptor, 2) || event != EventType.WEBSOCKET_CONNECTED) {
      // Example: when shouldEncodeElementDefault is false, an event of WEBSOCKET_CONNECTED is
      // omitted, while MEDIA_PERMISSION would be written as media_permission.
      local.encodeSerializableElement(
        descriptor,
        2,
        EventTypeSerializer,
        event
      )
    }
    local.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> {
    return EMPTY_SERIALIZER_ARRAY
  }

  init {
    val local: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.mireto.dorrador.internal.callstats.events.EventEntry.WebSocketConnectedEntry",
      this,
      3
    )
    local.addElement("timestamp",  false)
    local.addElement("metaData",  false)
    // Flagging event as optional (true) is what permits serialize to skip it and permits
    // deserialize to accept input without it.
    local.addElement("event",  true)
    descriptor = local
  }
}
