package stats

import telemetry.StatsMetadata

/**
 * Stats of one transport: what was asked for, and the producer and consumer stats (null when an
 * rtp entry of that side had no known owner).
 */
class MediaStats(
    val metadata: StatsMetadata,
    var producingStats: List<ProducerStats>?,
    var consumingStats: List<ConsumerStats>?
) {
    val transportId: String get() = metadata.transportId
}
