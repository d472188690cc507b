/*
 * Holds seven nullable stream metrics; when decoded, every element must be present, though each
 * may carry null.
 */
package callstats

import kotlinx.serialization.Serializable
import S8.Z_2

@Serializable
data class RemoteInboundStreamStats(
  val jitter: Double?,
  val fractionLost: Double?,
  val roundTripTime: Double?,
  val roundTripTimeMeasurements: Double?,
  val totalRoundTripTime: Double?,
  val packetsLost: Double?,
  val localId: String?
) {
  // Used by the serializer; all seven fields are required, so a missing bit in seenFields fails.
  constructor(
    seenFields: Int,
    jitter: Double?,
    fractionLost: Double?,
    roundTripTime: Double?,
    roundTripTimeMeasurements: Double?,
    totalRoundTripTime: Double?,
    packetsLost: Double?,
    localId: String?
  ) : this(
    if (127 != (seenFields and 127)) {
      // 127 sets the bits 1 through 64, one per field; with localId absent the mask is 63, the
      // check fails, this call runs and a NullPointerException follows.
      Z_2.l(seenFields, 127, RemoteInboundStreamStatsSerializer.descriptor)
      throw NullPointerException()
    } else {
      jitter
    },
    fractionLost,
    roundTripTime,
    roundTripTimeMeasurements,
    totalRoundTripTime,
    packetsLost,
    localId,
  )
}
