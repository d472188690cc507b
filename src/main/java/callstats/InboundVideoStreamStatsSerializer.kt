/*
 * Converts InboundVideoStreamStats to and from any kotlinx.serialization format, property by
 * property. The descriptor assigns each of the sixteen properties an element name and an index
 * from 0 to 15, and childSerializers, deserialize and serialize all follow that index order. Index
 * 3 is the only String element. Decoding accepts elements in any order, marks each one seen as a
 * bit in an Int mask, and fails unless all sixteen bits are set after the structure ends. Encoding
 * writes all sixteen properties in index order, nulls included, which is what the decoder's
 * completeness check expects.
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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Holds no state beyond the descriptor, so a single instance serves every encode and decode call.
 */
public object InboundVideoStreamStatsSerializer : GeneratedSerializer<InboundVideoStreamStats> {
  /**
   * The final argument, 16, is the element count, and the addElement calls must add exactly
   * sixteen names. The order in which they are added gives the indices 0 to 15 used by every
   * method below.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.models.InboundVideoStreamStats", this, 16).apply {
    // Every element is marked not optional, so omitting any key, even one whose value would be
    // null, makes decoding fail.
    addElement("framesDecoded", isOptional = false)
    addElement("keyFramesDecoded", isOptional = false)
    addElement("framesReceived", isOptional = false)
    // Index 3 is the String element. Its position here must agree with StringSerializer at slot 3
    // in childSerializers and with the index-3 branches in deserialize and serialize.
    addElement("decoderImplementation", isOptional = false)
    addElement("frameHeight", isOptional = false)
    addElement("frameWidth", isOptional = false)
    addElement("droppedFrames", isOptional = false)
    addElement("frameRateMean", isOptional = false)
    addElement("framesDropped", isOptional = false)
    addElement("framesPerSecond", isOptional = false)
    addElement("firCount", isOptional = false)
    addElement("bytesReceived", isOptional = false)
    addElement("packetsReceived", isOptional = false)
    addElement("packetsLost", isOptional = false)
    addElement("jitter", isOptional = false)
    addElement("nackCount", isOptional = false)
  }

  /**
   * Slot i holds the serializer for element i. Every slot is nullable Double except slot 3, which
   * is nullable String for decoderImplementation.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    DoubleSerializer.nullable,
    StringSerializer.nullable,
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
   * Collects values into locals while the decoder walks the structure. It constructs the data
   * class only once the input is exhausted and every element has been seen.
   */
  public override fun deserialize(decoder: Decoder): InboundVideoStreamStats {
    val serialDesc: SerialDescriptor = descriptor
    // Must be matched by the endStructure call after the loop, which completes reading the object
    // before validation.
    var input: CompositeDecoder = decoder.beginStructure(serialDesc)
    var index = -1
    // Uses sixteen bits, one per element: element 0 maps to 0x1 and element 15 to 0x8000, all
    // within the low 16 bits of an Int.
    var seenMask = 0

    var framesDecoded: Double? = null
    var keyFramesDecoded: Double? = null
    var framesReceived: Double? = null
    // The only String local, and like the others it stays null unless the input supplies a value
    // for it.
    var decoderImplementation: String? = null
    var frameHeight: Double? = null
    var frameWidth: Double? = null
    var droppedFrames: Double? = null
    var frameRateMean: Double? = null
    var framesDropped: Double? = null
    var framesPerSecond: Double? = null
    var firCount: Double? = null
    var bytesReceived: Double? = null
    var packetsReceived: Double? = null
    var packetsLost: Double? = null
    var jitter: Double? = null
    var nackCount: Double? = null

    var loop = true
    while (loop) {
      // Returns the next element's index in the order the format chooses, or -1 when the structure
      // has no more elements. Any index outside -1 to 15 ends decoding with UnknownFieldException.
      index = input.decodeElementIndex(descriptor = serialDesc)
      when (index) {
        -1 -> {
          loop = false
        }
        0 -> {
          framesDecoded = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 0, deserializer = DoubleSerializer, previousValue = framesDecoded)
          seenMask = seenMask or 0x1
        }
        1 -> {
          keyFramesDecoded = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 1, deserializer = DoubleSerializer, previousValue = keyFramesDecoded)
          seenMask = seenMask or 0x2
        }
        2 -> {
          framesReceived = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 2, deserializer = DoubleSerializer, previousValue = framesReceived)
          seenMask = seenMask or 0x4
        }
        3 -> {
          // Follows the same pattern as the Double branches but uses StringSerializer, matching
          // slot 3 of childSerializers. A null in the input leaves this null and still sets bit
          // 0x8.
          decoderImplementation = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 3, deserializer = StringSerializer, previousValue = decoderImplementation)
          seenMask = seenMask or 0x8
        }
        4 -> {
          frameHeight = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 4, deserializer = DoubleSerializer, previousValue = frameHeight)
          seenMask = seenMask or 0x10
        }
        5 -> {
          frameWidth = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 5, deserializer = DoubleSerializer, previousValue = frameWidth)
          seenMask = seenMask or 0x20
        }
        6 -> {
          droppedFrames = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 6, deserializer = DoubleSerializer, previousValue = droppedFrames)
          seenMask = seenMask or 0x40
        }
        7 -> {
          frameRateMean = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 7, deserializer = DoubleSerializer, previousValue = frameRateMean)
          seenMask = seenMask or 0x80
        }
        8 -> {
          framesDropped = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 8, deserializer = DoubleSerializer, previousValue = framesDropped)
          seenMask = seenMask or 0x100
        }
        9 -> {
          framesPerSecond = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 9, deserializer = DoubleSerializer, previousValue = framesPerSecond)
          seenMask = seenMask or 0x200
        }
        10 -> {
          firCount = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 10, deserializer = DoubleSerializer, previousValue = firCount)
          seenMask = seenMask or 0x400
        }
        11 -> {
          bytesReceived = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 11, deserializer = DoubleSerializer, previousValue = bytesReceived)
          seenMask = seenMask or 0x800
        }
        12 -> {
          packetsReceived = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 12, deserializer = DoubleSerializer, previousValue = packetsReceived)
          seenMask = seenMask or 0x1000
        }
        13 -> {
          packetsLost = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 13, deserializer = DoubleSerializer, previousValue = packetsLost)
          seenMask = seenMask or 0x2000
        }
        14 -> {
          jitter = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 14, deserializer = DoubleSerializer, previousValue = jitter)
          seenMask = seenMask or 0x4000
        }
        15 -> {
          nackCount = input.decodeNullableSerializableElement(descriptor = serialDesc, index = 15, deserializer = DoubleSerializer, previousValue = nackCount)
          // The last element sets the top bit of the 16-bit mask. A repeated element is decoded
          // again and the later value is kept, while the mask is unchanged.
          seenMask = seenMask or 0x8000
        }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor = serialDesc)

    // All 16 elements are required, even though their values may be null
    if (0xffff != (seenMask and 0xffff)) {
      // Example: input without decoderImplementation leaves bit 0x8 clear, so the masked value is
      // 0xfff7 rather than 0xffff. This then throws MissingFieldException listing that name.
      throwMissingFieldException(seenMask, 0xffff, serialDesc)
    }

    // Named arguments bind each local to its property, so reordering the constructor parameters
    // would not change the mapping.
    return InboundVideoStreamStats(
        framesDecoded = framesDecoded,
        keyFramesDecoded = keyFramesDecoded,
        framesReceived = framesReceived,
        decoderImplementation = decoderImplementation,
        frameHeight = frameHeight,
        frameWidth = frameWidth,
        droppedFrames = droppedFrames,
        frameRateMean = frameRateMean,
        framesDropped = framesDropped,
        framesPerSecond = framesPerSecond,
        firCount = firCount,
        bytesReceived = bytesReceived,
        packetsReceived = packetsReceived,
        packetsLost = packetsLost,
        jitter = jitter,
        nackCount = nackCount
    )
  }

  /**
   * Writes all sixteen elements in index order 0 to 15, whatever their values.
   */
  public override fun serialize(encoder: Encoder, `value`: InboundVideoStreamStats) {
    val serialDesc: SerialDescriptor = descriptor
    // Each encode call below must fall between this beginStructure and the endStructure at the
    // end.
    var output: CompositeEncoder = encoder.beginStructure(serialDesc)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 0, serializer = DoubleSerializer, value = value.framesDecoded)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 1, serializer = DoubleSerializer, value = value.keyFramesDecoded)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 2, serializer = DoubleSerializer, value = value.framesReceived)
    // The nullable variant passes a null decoderImplementation to the encoder's own null handling
    // rather than skipping the element.
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 3, serializer = StringSerializer, value = value.decoderImplementation)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 4, serializer = DoubleSerializer, value = value.frameHeight)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 5, serializer = DoubleSerializer, value = value.frameWidth)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 6, serializer = DoubleSerializer, value = value.droppedFrames)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 7, serializer = DoubleSerializer, value = value.frameRateMean)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 8, serializer = DoubleSerializer, value = value.framesDropped)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 9, serializer = DoubleSerializer, value = value.framesPerSecond)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 10, serializer = DoubleSerializer, value = value.firCount)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 11, serializer = DoubleSerializer, value = value.bytesReceived)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 12, serializer = DoubleSerializer, value = value.packetsReceived)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 13, serializer = DoubleSerializer, value = value.packetsLost)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 14, serializer = DoubleSerializer, value = value.jitter)
    output.encodeNullableSerializableElement(descriptor = serialDesc, index = 15, serializer = DoubleSerializer, value = value.nackCount)
    // Closes the structure opened above, after the last element at index 15.
    output.endStructure(descriptor = serialDesc)
  }

  /**
   * InboundVideoStreamStats has no type parameters, so the array is empty.
   */
  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
