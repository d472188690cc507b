/*
 * Converts MeetingPeerMetadata to and from a structure of two nullable String elements keyed
 * view_type and preset_name. The descriptor, childSerializers, serialize and deserialize all use
 * index 0 for viewType and index 1 for presetName. Null fields are left out of output unless the
 * encoder requests defaults, and missing keys decode as null.
 */
package inbound

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeDecoder.Companion.UNKNOWN_NAME
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object MeetingPeerMetadataSerializer : GeneratedSerializer<MeetingPeerMetadata> {
  /**
   * Element names are the keys in the data, not the property names, so input must use view_type
   * and preset_name.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.inbound.MeetingPeerMetadata", this, 2).apply {
    addElement("view_type", isOptional = true)
    addElement("preset_name", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    String.serializer().nullable,
    String.serializer().nullable,
  )

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

  /**
   * Example: MeetingPeerMetadata(presetName = "host"), with defaults not requested, writes only
   * preset_name.
   */
  public override fun serialize(encoder: Encoder, `value`: MeetingPeerMetadata) {
    val shouldEncodeElementDefault = encoder.beginStructure(descriptor)
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 0) ||
        value.viewType != null) {
      shouldEncodeElementDefault.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.viewType)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 1) ||
        value.presetName != null) {
      shouldEncodeElementDefault.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.presetName)
    }
    shouldEncodeElementDefault.endStructure(descriptor)
  }

  /**
   * Keys may arrive in either order, and a repeated key keeps its last value. A key that never
   * appears leaves its local at null, which is also that field's default.
   */
  public override fun deserialize(decoder: Decoder): MeetingPeerMetadata {
    // Bit n is set once element n has been read.
    var bitMask0: UInt = 0u
    var local0: String? = null
    var local1: String? = null
    val input = decoder.beginStructure(descriptor)
    while (true) {
      when (val index = input.decodeElementIndex(descriptor)) {
        DECODE_DONE -> break
        // Unknown keys, and any index other than 0 or 1, throw UnknownFieldException.
        UNKNOWN_NAME -> {
          throw UnknownFieldException(index)
        }
        0 -> {
          local0 = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), local0)
          bitMask0 = bitMask0 or (1u shl 0)
        }
        1 -> {
          local1 = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), local1)
          bitMask0 = bitMask0 or (1u shl 1)
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // Closes the structure before construction so the decoder finishes reading the object.
    input.endStructure(descriptor)
    return MeetingPeerMetadata(
      viewType = local0,
      presetName = local1,
    )
  }
}
