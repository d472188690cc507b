/*
 * Reads and writes WebRtcTransportStats as a structure of eleven nullable elements: byte,
 * round-trip, bitrate and packet figures as Double, and dtlsCipher, dtlsState and iceRole as
 * String. The descriptor flags every element as required. The decode loop sets one bit per element
 * read and passes the mask, together with the values, to the WebRtcTransportStats constructor that
 * takes seenFields. Encoding writes all eleven elements in index order, null or not. The indices,
 * bit positions, childSerializers entries and per-element serializers must all follow the same
 * order.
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

internal object WebRtcTransportStatsSerializer : C_2<WebRtcTransportStats> {
  override val descriptor: g_2 =
    b0_2("com.mireto.dorrador.internal.callstats.models.WebRtcTransportStats", this, 11).apply {
      // Flagged false like the other ten; the order of these calls sets indices 0 to 10, which the
      // when branches and bit values below repeat.
      addElement("bytesReceived", false)
      addElement("bytesSent", false)
      addElement("roundTripTime", false)
      addElement("totalRoundTripTime", false)
      addElement("availableOutgoingBitrate", false)
      addElement("availableIncomingBitrate", false)
      addElement("dtlsCipher", false)
      addElement("dtlsState", false)
      addElement("iceRole", false)
      addElement("packetsReceived", false)
      addElement("packetsSent", false)
    }

  /**
   * Entry n serves index n: u_2.a for the Double elements and n0_2.a for the three String elements
   * at 6, 7 and 8, each passed through Y4_2.c in the same order as the decode calls.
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
      Y4_2.c(n0_2.a),
      Y4_2.c(n0_2.a),
      Y4_2.c(u_2.a),
      Y4_2.c(u_2.a),
    )

  override fun deserialize(decoder: R8.c_2): WebRtcTransportStats {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    var bytesReceived: Double? = null
    var bytesSent: Double? = null
    var roundTripTime: Double? = null
    var totalRoundTripTime: Double? = null
    var availableOutgoingBitrate: Double? = null
    var availableIncomingBitrate: Double? = null
    var dtlsCipher: String? = null
    var dtlsState: String? = null
    var iceRole: String? = null
    var packetsReceived: Double? = null
    var packetsSent: Double? = null
    var decoding = true
    // Element n sets bit 2 to the power n, from 1 for bytesReceived up to 1024 for packetsSent;
    // all eleven together make 2047.
    var seenFields = 0
    while (decoding) {
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> decoding = false
        0 -> {
          bytesReceived = composite.decodeNullableSerializableElement(serialDescriptor, 0, u_2.a, bytesReceived)
          seenFields = seenFields or 1
        }
        1 -> {
          bytesSent = composite.decodeNullableSerializableElement(serialDescriptor, 1, u_2.a, bytesSent)
          seenFields = seenFields or 2
        }
        2 -> {
          roundTripTime = composite.decodeNullableSerializableElement(serialDescriptor, 2, u_2.a, roundTripTime)
          seenFields = seenFields or 4
        }
        3 -> {
          totalRoundTripTime = composite.decodeNullableSerializableElement(serialDescriptor, 3, u_2.a, totalRoundTripTime)
          seenFields = seenFields or 8
        }
        4 -> {
          availableOutgoingBitrate = composite.decodeNullableSerializableElement(serialDescriptor, 4, u_2.a, availableOutgoingBitrate)
          seenFields = seenFields or 16
        }
        5 -> {
          availableIncomingBitrate = composite.decodeNullableSerializableElement(serialDescriptor, 5, u_2.a, availableIncomingBitrate)
          seenFields = seenFields or 32
        }
        6 -> {
          // The three String elements use n0_2.a here, and it must agree with their String type
          // and their childSerializers entries.
          dtlsCipher = composite.decodeNullableSerializableElement(serialDescriptor, 6, n0_2.a, dtlsCipher)
          seenFields = seenFields or 64
        }
        7 -> {
          dtlsState = composite.decodeNullableSerializableElement(serialDescriptor, 7, n0_2.a, dtlsState)
          seenFields = seenFields or 128
        }
        8 -> {
          iceRole = composite.decodeNullableSerializableElement(serialDescriptor, 8, n0_2.a, iceRole)
          seenFields = seenFields or 256
        }
        9 -> {
          packetsReceived = composite.decodeNullableSerializableElement(serialDescriptor, 9, u_2.a, packetsReceived)
          seenFields = seenFields or 512
        }
        10 -> {
          packetsSent = composite.decodeNullableSerializableElement(serialDescriptor, 10, u_2.a, packetsSent)
          seenFields = seenFields or 1024
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    composite.endStructure(serialDescriptor)
    // seenFields goes first, ahead of the eleven values in descriptor order; a stream missing only
    // iceRole gives 2047 minus 256, which is 1791.
    return WebRtcTransportStats(
      seenFields,
      bytesReceived,
      bytesSent,
      roundTripTime,
      totalRoundTripTime,
      availableOutgoingBitrate,
      availableIncomingBitrate,
      dtlsCipher,
      dtlsState,
      iceRole,
      packetsReceived,
      packetsSent
    )
  }

  override fun serialize(encoder: d_2, value: WebRtcTransportStats) {
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)
    // Every element is written, null included, with no default check, because none is optional in
    // the descriptor.
    composite.encodeNullableSerializableElement(serialDescriptor, 0, u_2.a, value.bytesReceived)
    composite.encodeNullableSerializableElement(serialDescriptor, 1, u_2.a, value.bytesSent)
    composite.encodeNullableSerializableElement(serialDescriptor, 2, u_2.a, value.roundTripTime)
    composite.encodeNullableSerializableElement(serialDescriptor, 3, u_2.a, value.totalRoundTripTime)
    composite.encodeNullableSerializableElement(serialDescriptor, 4, u_2.a, value.availableOutgoingBitrate)
    composite.encodeNullableSerializableElement(serialDescriptor, 5, u_2.a, value.availableIncomingBitrate)
    composite.encodeNullableSerializableElement(serialDescriptor, 6, n0_2.a, value.dtlsCipher)
    composite.encodeNullableSerializableElement(serialDescriptor, 7, n0_2.a, value.dtlsState)
    composite.encodeNullableSerializableElement(serialDescriptor, 8, n0_2.a, value.iceRole)
    composite.encodeNullableSerializableElement(serialDescriptor, 9, u_2.a, value.packetsReceived)
    composite.encodeNullableSerializableElement(serialDescriptor, 10, u_2.a, value.packetsSent)
    composite.endStructure(serialDescriptor)
  }

  override fun typeParametersSerializers(): Array<O8.c_2<*>> =
    Z_2.b
}
