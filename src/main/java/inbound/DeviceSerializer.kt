/*
 * Converts Device to and from any kotlinx.serialization format as a structure of seven optional
 * elements. The descriptor fixes each element's name and its index from 0 to 6. childSerializers,
 * serialize and deserialize all address elements by those same indices, so all four must change
 * together. Serializing skips an element that holds its default unless the encoder asks for
 * defaults. Deserializing accepts elements in any order, records which ones arrived in a bit mask,
 * and leaves absent ones at their defaults.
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
public object DeviceSerializer : GeneratedSerializer<Device> {
  /**
   * The order of these calls sets the indices 0..6 used everywhere else. isOptional = true lets
   * each element be missing in input, because the constructor supplies a default for it.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.inbound.Device", this, 7).apply {
    addElement("isMobile", isOptional = true)
    addElement("sdkName", isOptional = true)
    addElement("browserName", isOptional = true)
    addElement("osName", isOptional = true)
    addElement("browserVersion", isOptional = true)
    addElement("osVersionName", isOptional = true)
    addElement("engineName", isOptional = true)
  }

  /**
   * Holds one serializer per element, in descriptor order: a plain Boolean for isMobile and a
   * nullable String for each of the six text fields.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    Boolean.serializer(),
    String.serializer().nullable,
    String.serializer().nullable,
    String.serializer().nullable,
    String.serializer().nullable,
    String.serializer().nullable,
    String.serializer().nullable,
  )

  /**
   * Device has no type parameters, so the array is empty.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

  /**
   * Writes an element when the encoder wants defaults written or when the value differs from its
   * default (true, or non-null). For example, Device(osName = "Linux") with defaults not requested
   * writes only osName.
   */
  public override fun serialize(encoder: Encoder, `value`: Device) {
    val shouldEncodeElementDefault = encoder.beginStructure(descriptor)
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 0) ||
        value.isMobile) {
      shouldEncodeElementDefault.encodeBooleanElement(descriptor, 0, value.isMobile)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 1) ||
        value.sdkName != null) {
      shouldEncodeElementDefault.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.sdkName)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 2) ||
        value.browserName != null) {
      shouldEncodeElementDefault.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.browserName)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 3) ||
        value.osName != null) {
      shouldEncodeElementDefault.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.osName)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 4) ||
        value.browserVersion != null) {
      shouldEncodeElementDefault.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.browserVersion)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 5) ||
        value.osVersionName != null) {
      shouldEncodeElementDefault.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.osVersionName)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 6) ||
        value.engineName != null) {
      shouldEncodeElementDefault.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.engineName)
    }
    // endStructure must come after the last element so the format can close the object.
    shouldEncodeElementDefault.endStructure(descriptor)
  }

  /**
   * Reads elements by index until DECODE_DONE, and a repeated key overwrites the earlier value.
   * For input {"isMobile":true,"osName":"x"}, indices 0 and 3 arrive and bitMask0 ends at 9. The
   * result has isMobile true, osName "x" and the rest null.
   */
  public override fun deserialize(decoder: Decoder): Device {
    // Bit n is set once element n has been read.
    var bitMask0: UInt = 0u
    var local0: Boolean = false
    var local1: String? = null
    var local2: String? = null
    var local3: String? = null
    var local4: String? = null
    var local5: String? = null
    var local6: String? = null
    val input = decoder.beginStructure(descriptor)
    while (true) {
      when (val index = input.decodeElementIndex(descriptor)) {
        DECODE_DONE -> break
        // An unrecognized key, and any index outside 0..6, both stop decoding with
        // UnknownFieldException.
        UNKNOWN_NAME -> {
          throw UnknownFieldException(index)
        }
        0 -> {
          local0 = input.decodeBooleanElement(descriptor, 0)
          bitMask0 = bitMask0 or (1u shl 0)
        }
        1 -> {
          // The current value is passed in as the previous value, and a String element simply
          // replaces it.
          local1 = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), local1)
          bitMask0 = bitMask0 or (1u shl 1)
        }
        2 -> {
          local2 = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), local2)
          bitMask0 = bitMask0 or (1u shl 2)
        }
        3 -> {
          local3 = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), local3)
          bitMask0 = bitMask0 or (1u shl 3)
        }
        4 -> {
          local4 = input.decodeNullableSerializableElement(descriptor, 4, String.serializer(), local4)
          bitMask0 = bitMask0 or (1u shl 4)
        }
        5 -> {
          local5 = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), local5)
          bitMask0 = bitMask0 or (1u shl 5)
        }
        6 -> {
          local6 = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(), local6)
          bitMask0 = bitMask0 or (1u shl 6)
        }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    // Absent strings stay null from their initial values, and isMobile falls back to false when
    // bit 0 was never set.
    return Device(
      isMobile = if ((bitMask0 and (1u shl 0)) == 0u) false else local0,
      sdkName = local1,
      browserName = local2,
      osName = local3,
      browserVersion = local4,
      osVersionName = local5,
      engineName = local6,
    )
  }
}
