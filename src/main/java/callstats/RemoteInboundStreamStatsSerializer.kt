/*
 * Reads and writes RemoteInboundStreamStats as a structure of seven required, nullable elements:
 * six Double metrics and the String localId, at indices 0 to 6. Decoding accepts the elements in
 * any order and sets one bit per element in seenFields; the RemoteInboundStreamStats constructor
 * then rejects any mask short of 127. Encoding writes all seven every time, nulls included, so its
 * output always passes that check.
 */
package callstats

import O8.o_2
import Q8.g_2
import R8.d_2
import S8.C_2
import S8.Z_2
import S8.b0_2
import S8.n0_2
import S8.u_2
import app.bridge.Y4_2

internal object RemoteInboundStreamStatsSerializer : C_2<RemoteInboundStreamStats> {
  override val descriptor: g_2 =
    b0_2("com.mireto.dorrador.internal.callstats.models.RemoteInboundStreamStats", this, 7).apply {
      // Flagged false because no element has a default; the order of these calls sets the indices
      // and bit positions used in deserialize.
      addElement("jitter", false)
      addElement("fractionLost", false)
      addElement("roundTripTime", false)
      addElement("roundTripTimeMeasurements", false)
      addElement("totalRoundTripTime", false)
      addElement("packetsLost", false)
      addElement("localId", false)
    }

  /**
   * There is one entry per index in descriptor order: u_2.a for the six Double fields and n0_2.a
   * for localId, each passed through Y4_2.c, matching the decode calls below.
   */
  override fun childSerializers(): Array<O8.c_2<*>> =
    arrayOf(
      Y4_2.c(u_2.a),
      Y4_2.c(u_2.a),
      Y4_2.c(u_2.a),
      Y4_2.c(u_2.a),
      Y4_2.c(u_2.a),
      Y4_2.c(u_2.a),
      Y4_2.c(n0_2.a),
    )

  override fun deserialize(decoder: R8.c_2): RemoteInboundStreamStats {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    var decoding = true
    var jitter: Double? = null
    var fractionLost: Double? = null
    var roundTripTime: Double? = null
    var roundTripTimeMeasurements: Double? = null
    var totalRoundTripTime: Double? = null
    var packetsLost: Double? = null
    var localId: String? = null
    // Reading index n sets bit 2 to the power n, so the values run 1, 2, 4 up to 64 for indices 0
    // to 6.
    var seenFields = 0
    while (decoding) {
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> decoding = false
        0 -> {
          // Passing jitter back hands the decoder the value read so far, which is null until this
          // element is first seen.
          jitter = composite.decodeNullableSerializableElement(serialDescriptor, 0, u_2.a, jitter)
          seenFields = seenFields or 1
        }
        1 -> {
          fractionLost = composite.decodeNullableSerializableElement(serialDescriptor, 1, u_2.a, fractionLost)
          seenFields = seenFields or 2
        }
        2 -> {
          roundTripTime = composite.decodeNullableSerializableElement(serialDescriptor, 2, u_2.a, roundTripTime)
          seenFields = seenFields or 4
        }
        3 -> {
          roundTripTimeMeasurements = composite.decodeNullableSerializableElement(serialDescriptor, 3, u_2.a, roundTripTimeMeasurements)
          seenFields = seenFields or 8
        }
        4 -> {
          totalRoundTripTime = composite.decodeNullableSerializableElement(serialDescriptor, 4, u_2.a, totalRoundTripTime)
          seenFields = seenFields or 16
        }
        5 -> {
          packetsLost = composite.decodeNullableSerializableElement(serialDescriptor, 5, u_2.a, packetsLost)
          seenFields = seenFields or 32
        }
        6 -> {
          localId = composite.decodeNullableSerializableElement(serialDescriptor, 6, n0_2.a, localId)
          seenFields = seenFields or 64
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    composite.endStructure(serialDescriptor)
    // A stream lacking fractionLost yields 125 here, which the constructor rejects; an explicit
    // null still sets the bit and passes.
    return RemoteInboundStreamStats(
      seenFields, jitter, fractionLost, roundTripTime, roundTripTimeMeasurements, totalRoundTripTime, packetsLost, localId
    )
  }

  override fun serialize(encoder: d_2, value: RemoteInboundStreamStats) {
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)
    // There is no default check: every element is written, null or not, because the descriptor has
    // no optional element and a decoder needs all seven bits.
    composite.encodeNullableSerializableElement(serialDescriptor, 0, u_2.a, value.jitter)
    composite.encodeNullableSerializableElement(serialDescriptor, 1, u_2.a, value.fractionLost)
    composite.encodeNullableSerializableElement(serialDescriptor, 2, u_2.a, value.roundTripTime)
    composite.encodeNullableSerializableElement(serialDescriptor, 3, u_2.a, value.roundTripTimeMeasurements)
    composite.encodeNullableSerializableElement(serialDescriptor, 4, u_2.a, value.totalRoundTripTime)
    composite.encodeNullableSerializableElement(serialDescriptor, 5, u_2.a, value.packetsLost)
    composite.encodeNullableSerializableElement(serialDescriptor, 6, n0_2.a, value.localId)
    composite.endStructure(serialDescriptor)
  }

  override fun typeParametersSerializers(): Array<O8.c_2<*>> =
    Z_2.b
}
