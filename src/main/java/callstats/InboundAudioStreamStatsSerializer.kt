/*
 * Converts InboundAudioStreamStats to and from any kotlinx.serialization format by walking its
 * thirteen properties by hand. The descriptor fixes each property's element name and index, and
 * childSerializers, deserialize and serialize all rely on that same index order. Decoding reads
 * elements in whatever order the format yields them and records each index it sees as a bit in an
 * Int mask. It rejects the object if any of the thirteen bits is clear. Encoding writes every
 * property, nulls included, so its output carries all the elements the decoder demands.
 */
package callstats

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Holds no state beyond the descriptor, so one instance serves every encode and decode call.
 */
public object InboundAudioStreamStatsSerializer : GeneratedSerializer<InboundAudioStreamStats> {
  /**
   * The final argument, 13, is the element count, and the addElement calls below must add exactly
   * that many. The order in which they are added assigns the indices 0 to 12 used throughout this
   * object.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.models.InboundAudioStreamStats", this, 13).apply {
    // Setting isOptional = false on every element is what makes the missing-field check in
    // deserialize apply to all of them.
    addElement("audioLevel", isOptional = false)
    addElement("concealedSamples", isOptional = false)
    addElement("concealmentEvents", isOptional = false)
    addElement("jitterBufferDelay", isOptional = false)
    addElement("jitterBufferEmittedCount", isOptional = false)
    addElement("totalAudioEnergy", isOptional = false)
    addElement("totalSamplesDuration", isOptional = false)
    addElement("totalSamplesReceived", isOptional = false)
    addElement("bytesReceived", isOptional = false)
    addElement("packetsReceived", isOptional = false)
    addElement("packetsLost", isOptional = false)
    addElement("jitter", isOptional = false)
    addElement("nackCount", isOptional = false)
  }

  /**
   * Position i must hold the serializer for element i, and every slot is a nullable Double
   * serializer, matching the Double? properties.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
  )

  /**
   * Builds the result only after the whole structure is read, because elements may arrive in any
   * order and a property can be reassigned before the end.
   */
  public override fun deserialize(decoder: Decoder): InboundAudioStreamStats {
    val serialDesc: SerialDescriptor = descriptor
    // This beginStructure and the endStructure call after the loop must pair up, so the decoder
    // consumes the object's closing boundary before validation and construction.
    var input: CompositeDecoder = decoder.beginStructure(serialDesc)
    var index = -1
    // Bit i is set once element i has been read, so element 0 sets 0x1 and element 12 sets 0x1000.
    var seenMask = 0

    // Starts null, and since every element is required, a null in the result can only come from an
    // explicit null value in the input.
    var audioLevel: Double? = null
    var concealedSamples: Double? = null
    var concealmentEvents: Double? = null
    var jitterBufferDelay: Double? = null
    var jitterBufferEmittedCount: Double? = null
    var totalAudioEnergy: Double? = null
    var totalSamplesDuration: Double? = null
    var totalSamplesReceived: Double? = null
    var bytesReceived: Double? = null
    var packetsReceived: Double? = null
    var packetsLost: Double? = null
    var jitter: Double? = null
    var nackCount: Double? = null

    var loop = true
    while (loop) {
      // The decoder reports the index of the next element it finds, or -1
      // (CompositeDecoder.DECODE_DONE) when no elements are left.
      index = input.decodeElementIndex(descriptor = serialDesc)
      when (index) {
        -1 -> {
          loop = false
        }
        0 -> {
          // Returns null when the input holds a null and otherwise decodes a Double. If the same
          // element appears again, it is decoded again and the variable takes the later value.
          audioLevel = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 0, deserializer = DoubleSerializer, previousValue = audioLevel)
          // OR-ing is idempotent, so a repeated element still counts only once toward the mask.
          seenMask = seenMask or 0x1
        }
        1 -> {
          concealedSamples = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 1, deserializer = DoubleSerializer, previousValue = concealedSamples)
          seenMask = seenMask or 0x2
        }
        2 -> {
          concealmentEvents = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 2, deserializer = DoubleSerializer, previousValue = concealmentEvents)
          seenMask = seenMask or 0x4
        }
        3 -> {
          jitterBufferDelay = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 3, deserializer = DoubleSerializer, previousValue = jitterBufferDelay)
          seenMask = seenMask or 0x8
        }
        4 -> {
          jitterBufferEmittedCount = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 4, deserializer = DoubleSerializer, previousValue = jitterBufferEmittedCount)
          seenMask = seenMask or 0x10
        }
        5 -> {
          totalAudioEnergy = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 5, deserializer = DoubleSerializer, previousValue = totalAudioEnergy)
          seenMask = seenMask or 0x20
        }
        6 -> {
          totalSamplesDuration = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 6, deserializer = DoubleSerializer, previousValue = totalSamplesDuration)
          seenMask = seenMask or 0x40
        }
        7 -> {
          totalSamplesReceived = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 7, deserializer = DoubleSerializer, previousValue = totalSamplesReceived)
          seenMask = seenMask or 0x80
        }
        8 -> {
          bytesReceived = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 8, deserializer = DoubleSerializer, previousValue = bytesReceived)
          seenMask = seenMask or 0x100
        }
        9 -> {
          packetsReceived = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 9, deserializer = DoubleSerializer, previousValue = packetsReceived)
          seenMask = seenMask or 0x200
        }
        10 -> {
          packetsLost = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 10, deserializer = DoubleSerializer, previousValue = packetsLost)
          seenMask = seenMask or 0x400
        }
        11 -> {
          jitter = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 11, deserializer = DoubleSerializer, previousValue = jitter)
          seenMask = seenMask or 0x800
        }
        12 -> {
          nackCount = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 12, deserializer = DoubleSerializer, previousValue = nackCount)
          seenMask = seenMask or 0x1000
        }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor = serialDesc)

    // All 13 elements are required, even though their values may be null
    if (0x1fff != (seenMask and 0x1fff)) {
      // Example: if the input lacks packetsLost (index 10), bit 0x400 stays clear and the masked
      // value is 0x1bff rather than 0x1fff. The comparison fails and this throws, naming the
      // fields whose bits are missing.
      throwMissingFieldException(seenMask, 0x1fff, serialDesc)
    }

    // Properties are passed by name, so the constructor's parameter order does not have to match
    // the element indices.
    return InboundAudioStreamStats(
        audioLevel = audioLevel,
        concealedSamples = concealedSamples,
        concealmentEvents = concealmentEvents,
        jitterBufferDelay = jitterBufferDelay,
        jitterBufferEmittedCount = jitterBufferEmittedCount,
        totalAudioEnergy = totalAudioEnergy,
        totalSamplesDuration = totalSamplesDuration,
        totalSamplesReceived = totalSamplesReceived,
        bytesReceived = bytesReceived,
        packetsReceived = packetsReceived,
        packetsLost = packetsLost,
        jitter = jitter,
        nackCount = nackCount
    )
  }

  /**
   * Encodes in the fixed index order 0 to 12, whether or not each value is null.
   */
  public override fun serialize(encoder: Encoder, `value`: InboundAudioStreamStats) {
    val serialDesc: SerialDescriptor = descriptor
    var output: CompositeEncoder = encoder.beginStructure(serialDesc)
    // The nullable variant hands null values to the encoder's own null handling rather than
    // skipping the call, so the element is offered for every property.
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 0, serializer = DoubleSerializer, value = value.audioLevel)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 1, serializer = DoubleSerializer, value = value.concealedSamples)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 2, serializer = DoubleSerializer, value = value.concealmentEvents)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 3, serializer = DoubleSerializer, value = value.jitterBufferDelay)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 4, serializer = DoubleSerializer, value = value.jitterBufferEmittedCount)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 5, serializer = DoubleSerializer, value = value.totalAudioEnergy)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 6, serializer = DoubleSerializer, value = value.totalSamplesDuration)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 7, serializer = DoubleSerializer, value = value.totalSamplesReceived)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 8, serializer = DoubleSerializer, value = value.bytesReceived)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 9, serializer = DoubleSerializer, value = value.packetsReceived)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 10, serializer = DoubleSerializer, value = value.packetsLost)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 11, serializer = DoubleSerializer, value = value.jitter)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 12, serializer = DoubleSerializer, value = value.nackCount)
    // Closes the structure opened by beginStructure, and no element may be written after it.
    output.endStructure(descriptor = serialDesc)
  }

  /**
   * InboundAudioStreamStats takes no type parameters, so there are no serializers to supply.
   */
  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
