/*
 * Holds one WebRTC transport's byte, packet, round-trip, bitrate, DTLS and ICE figures, all
 * nullable and all required when deserialized.
 */
package callstats

import kotlinx.serialization.Serializable
import S8.Z_2

@Serializable
data class WebRtcTransportStats(
  val bytesReceived: Double?,
  val bytesSent: Double?,
  val roundTripTime: Double?,
  val totalRoundTripTime: Double?,
  val availableOutgoingBitrate: Double?,
  val availableIncomingBitrate: Double?,
  val dtlsCipher: String?,
  val dtlsState: String?,
  val iceRole: String?,
  val packetsReceived: Double?,
  val packetsSent: Double?
) {
  // Used by the serializer; all eleven fields are required, so a missing bit in seenFields fails.
  constructor(
    seenFields: Int,
    bytesReceived: Double?,
    bytesSent: Double?,
    roundTripTime: Double?,
    totalRoundTripTime: Double?,
    availableOutgoingBitrate: Double?,
    availableIncomingBitrate: Double?,
    dtlsCipher: String?,
    dtlsState: String?,
    iceRole: String?,
    packetsReceived: Double?,
    packetsSent: Double?
  ) : this(
    if (2047 != (seenFields and 2047)) {
      // 2047 is the low 11 bits, one per field; seenFields 1023, for instance, lacks packetsSent
      // (bit 10) and lands here.
      Z_2.l(seenFields, 2047, WebRtcTransportStatsSerializer.descriptor)
      // Ends the branch by throwing, so the check finishes before the primary constructor runs.
      throw NullPointerException()
    } else {
      // Reached only with all 11 bits set, so bytesReceived passes through even when null.
      bytesReceived
    },
    bytesSent,
    roundTripTime,
    totalRoundTripTime,
    availableOutgoingBitrate,
    availableIncomingBitrate,
    dtlsCipher,
    dtlsState,
    iceRole,
    packetsReceived,
    packetsSent,
  )
}
