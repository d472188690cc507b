package stats

import app.producer.ProducerId

/**
 * Stats of one consumer: its id, the producing peer and producer (when known) and the stats of
 * its video and audio inbound streams.
 */
data class ConsumerStats(
    val consumerId: String,
    val peerId: String?,
    val producerId: ProducerId?,
    val videoStats: List<ConsumerVideoStats>,
    val audioStats: List<ConsumerAudioStats>
)

/**
 * Stats of one inbound video stream.
 */
data class ConsumerVideoStats(
    val framesDecoded: Double?,
    val keyFramesDecoded: Double?,
    val framesReceived: Double?,
    val decoderImplementation: String?,
    val frameHeight: Double?,
    val frameWidth: Double?,
    val droppedFrames: Double?,
    val frameRateMean: Double?,
    val framesDropped: Double?,
    val framesPerSecond: Double?,
    val firCount: Double?,
    val bytesReceived: Double?,
    val packetsReceived: Double?,
    val packetsLost: Double?,
    val jitter: Double?,
    val nackCount: Double?
)

/**
 * Stats of one inbound audio stream.
 */
data class ConsumerAudioStats(
    val audioLevel: Double?,
    val concealedSamples: Double?,
    val concealmentEvents: Double?,
    val jitterBufferDelay: Double?,
    val jitterBufferEmittedCount: Double?,
    val totalAudioEnergy: Double?,
    val totalSamplesDuration: Double?,
    val totalSamplesReceived: Double?,
    val bytesReceived: Double?,
    val packetsReceived: Double?,
    val packetsLost: Double?,
    val jitter: Double?,
    val nackCount: Double?
)

/**
 * The ids of a consumer's video and audio stats entries in a report.
 */
class ConsumerStatIds(val videoStatIds: ArrayList<String>, val audioStatIds: ArrayList<String>)

/**
 * The producer and producing peer of a consumer, kept for its stats.
 */
data class ConsumerInfo(val producerId: ProducerId, val peerId: String)

/**
 * Packets received by a consumer at the last report, to detect frozen video or audio.
 */
class PacketCounter {
    var videoPacketsReceived: Double? = null
    var audioPacketsReceived: Double? = null
}
