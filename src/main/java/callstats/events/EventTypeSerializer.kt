/*
 * Maps EventType constants to plain JSON-style strings. For example, LEGACY_SWITCH becomes
 * legacy_switch and back again.
 */
package callstats.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Locale

/** Writes an [EventType] as its lower-case name and reads it back by upper-casing. */
public object EventTypeSerializer : KSerializer<EventType> {
  override val descriptor: SerialDescriptor

  override fun deserialize(decoder: Decoder): EventType {
    // Locale.ROOT keeps the case mapping independent of the device language. A string that matches
    // no constant makes valueOf throw IllegalArgumentException.
    val name = decoder.decodeString().uppercase(Locale.ROOT)
    return EventType.valueOf(name)
  }

  override fun serialize(encoder: Encoder, value: EventType) {
    val name = value.name.lowercase(Locale.ROOT)
    encoder.encodeString(name)
  }

  init {
    // A primitive string descriptor makes formats write the value inline rather than as an object.
    descriptor = PrimitiveSerialDescriptor("event", PrimitiveKind.STRING)
  }
}
