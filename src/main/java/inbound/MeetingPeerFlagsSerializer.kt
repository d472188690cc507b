/*
 * Converts MeetingPeerFlags to and from a structure of three optional Boolean elements, indexed 0
 * to 2 in descriptor order. childSerializers, serialize and deserialize all share those indices.
 * Writing omits a false flag unless the encoder asks for defaults. Reading accepts the flags in
 * any order and turns each missing one into false.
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

@OptIn(InternalSerializationApi::class)
public object MeetingPeerFlagsSerializer : GeneratedSerializer<MeetingPeerFlags> {
  /**
   * Indices follow this order: hiddenParticipant is 0, recorder is 1 and webinarHiddenParticipant
   * is 2, and any of them may be absent in input.
   */
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.inbound.MeetingPeerFlags", this, 3).apply {
    addElement("hiddenParticipant", isOptional = true)
    addElement("recorder", isOptional = true)
    addElement("webinarHiddenParticipant", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    Boolean.serializer(),
    Boolean.serializer(),
    Boolean.serializer(),
  )

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

  /**
   * Writes a flag only when it is true or the encoder requests default values. So
   * MeetingPeerFlags(recorder = true) writes just recorder when defaults are not requested.
   */
  public override fun serialize(encoder: Encoder, `value`: MeetingPeerFlags) {
    val shouldEncodeElementDefault = encoder.beginStructure(descriptor)
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 0) ||
        value.hiddenParticipant) {
      shouldEncodeElementDefault.encodeBooleanElement(descriptor, 0, value.hiddenParticipant)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 1) ||
        value.recorder) {
      shouldEncodeElementDefault.encodeBooleanElement(descriptor, 1, value.recorder)
    }
    if (shouldEncodeElementDefault.shouldEncodeElementDefault(descriptor, 2) ||
        value.webinarHiddenParticipant) {
      shouldEncodeElementDefault.encodeBooleanElement(descriptor, 2, value.webinarHiddenParticipant)
    }
    shouldEncodeElementDefault.endStructure(descriptor)
  }

  /**
   * For input {"recorder":true}, only index 1 arrives and bitMask0 becomes 2. The result has
   * recorder true and the other two flags false.
   */
  public override fun deserialize(decoder: Decoder): MeetingPeerFlags {
    // Bit n is set once element n has been read.
    var bitMask0: UInt = 0u
    var local0: Boolean = false
    var local1: Boolean = false
    var local2: Boolean = false
    val input = decoder.beginStructure(descriptor)
    while (true) {
      when (val index = input.decodeElementIndex(descriptor)) {
        DECODE_DONE -> break
        // Unknown keys, and indices above 2, end decoding with UnknownFieldException instead of
        // being skipped.
        UNKNOWN_NAME -> {
          throw UnknownFieldException(index)
        }
        0 -> {
          local0 = input.decodeBooleanElement(descriptor, 0)
          bitMask0 = bitMask0 or (1u shl 0)
        }
        1 -> {
          local1 = input.decodeBooleanElement(descriptor, 1)
          bitMask0 = bitMask0 or (1u shl 1)
        }
        2 -> {
          local2 = input.decodeBooleanElement(descriptor, 2)
          bitMask0 = bitMask0 or (1u shl 2)
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // Closes the structure before the object is built. Any bit left clear in bitMask0 selects
    // false for that flag.
    input.endStructure(descriptor)
    return MeetingPeerFlags(
      hiddenParticipant = if ((bitMask0 and (1u shl 0)) == 0u) false else local0,
      recorder = if ((bitMask0 and (1u shl 1)) == 0u) false else local1,
      webinarHiddenParticipant = if ((bitMask0 and (1u shl 2)) == 0u) false else local2,
    )
  }
}
