/*
 * Reads and writes SQSPacketStructure as two required elements: payload through
 * EventChunkSerializer and peerId as a string. Decoding records them as bits 1 and 2 of
 * seenFields, and the SQSPacketStructure constructor demands both. Encoding always writes both in
 * index order.
 */
package callstats

import O8.o_2
import Q8.g_2
import R8.d_2
import S8.C_2
import S8.Z_2
import S8.b0_2
import S8.n0_2
import callstats.events.EventChunkSerializer
import callstats.events.EventList

internal object SQSPacketStructureSerializer : C_2<SQSPacketStructure> {
  override val descriptor: g_2 =
    b0_2("com.mireto.dorrador.internal.callstats.models.SQSPacketStructure", this, 2).apply {
      addElement("payload", false)
      addElement("peerId", false)
    }

  /**
   * The order matches the descriptor: EventChunkSerializer at index 0 and n0_2.a at index 1.
   */
  override fun childSerializers(): Array<O8.c_2<*>> =
    arrayOf(EventChunkSerializer, n0_2.a)

  override fun deserialize(decoder: R8.c_2): SQSPacketStructure {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    var decoding = true
    var payload: EventList? = null
    var seenFields = 0
    var peerId: String? = null
    while (decoding) {
      // Either element order is accepted; any index other than 0, 1 or -1 throws
      // UnknownFieldException.
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> decoding = false
        0 -> {
          payload = composite.decodeSerializableElement(serialDescriptor, 0, EventChunkSerializer, payload)
          seenFields = seenFields or 1
        }
        1 -> {
          peerId = composite.decodeStringElement(serialDescriptor, 1)
          seenFields = seenFields or 2
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    composite.endStructure(serialDescriptor)
    // With peerId missing, seenFields is 1; 1 and 3 is 1, not 3, so construction fails.
    return SQSPacketStructure(seenFields, payload, peerId)
  }

  override fun serialize(encoder: d_2, value: SQSPacketStructure) {
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)
    composite.encodeSerializableElement(serialDescriptor, 0, EventChunkSerializer, value.payload)
    composite.encodeStringElement(serialDescriptor, 1, value.peerId)
    composite.endStructure(serialDescriptor)
  }

  override fun typeParametersSerializers(): Array<O8.c_2<*>> =
    Z_2.b
}
