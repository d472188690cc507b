/*
 * Holds outbound audio counters as nullable Doubles plus an optional RemoteInboundStreamStats,
 * serialized through OutboundAudioStreamStatsSerializer. remoteData is a var, so it can be
 * attached after construction, and it counts in equals, hashCode and copy.
 */
package callstats

import kotlinx.serialization.Serializable

@Serializable(with = OutboundAudioStreamStatsSerializer::class)
data class OutboundAudioStreamStats(
    val bytesSent: Double?,
    val packetsSent: Double?,
    val retransmittedBytesSent: Double?,
    val retransmittedPacketsSent: Double?,
    var remoteData: RemoteInboundStreamStats?,
    val nackCount: Double?
) {
    // Leaves remoteData unset.
    constructor(
        bytesSent: Double?,
        packetsSent: Double?,
        retransmittedBytesSent: Double?,
        retransmittedPacketsSent: Double?,
        nackCount: Double?
    ) : this(
        bytesSent,
        packetsSent,
        retransmittedBytesSent,
        retransmittedPacketsSent,
        null,
        nackCount,
    )

    companion object
}
