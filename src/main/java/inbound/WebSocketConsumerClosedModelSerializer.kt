/*
 * Converts WebSocketConsumerClosedModel to and from a structure with one required String element,
 * id, at index 0. Serializing always writes id. Deserializing reads id by index and fails when it
 * never appears, so the constructor is reached only with a value.
 */
package inbound

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeDecoder.Companion.UNKNOWN_NAME
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
public object WebSocketConsumerClosedModelSerializer : GeneratedSerializer<WebSocketConsumerClosedModel> {
  /**
   * isOptional = false makes id mandatory in input, since the constructor has no default for it.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel", this, 1).apply {
    addElement("id", isOptional = false)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

  public override fun serialize(encoder: Encoder, `value`: WebSocketConsumerClosedModel) {
    val shouldEncodeElementDefault = encoder.beginStructure(descriptor)
    // No default check here: a required element is written every time.
    shouldEncodeElementDefault.encodeStringElement(descriptor, 0, value.id)
    shouldEncodeElementDefault.endStructure(descriptor)
  }

  public override fun deserialize(decoder: Decoder): WebSocketConsumerClosedModel {
    // Nullable so it can mean "not yet read" until id arrives.
    var local0: String? = null
    var bitMask0: UInt = 0u
    val input = decoder.beginStructure(descriptor)
    while (true) {
      when (val index = input.decodeElementIndex(descriptor)) {
        DECODE_DONE -> break
        UNKNOWN_NAME -> {
          throw UnknownFieldException(index)
        }
        0 -> {
          local0 = input.decodeStringElement(descriptor, 0)
          bitMask0 = bitMask0 or (1u shl 0)
        }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    // "id" is required.
    if ((bitMask0 and (1u shl 0)) == 0u) {
      // Compares the seen mask against the expected mask 1, so with bitMask0 at 0 the exception
      // names id as missing.
      throwMissingFieldException(bitMask0.toInt(), 1, descriptor)
    }
    // local0 is non-null here because bit 0 is set only right after decodeStringElement assigns
    // it.
    return WebSocketConsumerClosedModel(id = local0!!)
  }
}
