package stats

/**
 * Stats of one producer: its id and the stats of its video and audio outbound streams.
 */
data class ProducerStats(
    val producerId: String,
    val videoStats: List<ProducerVideoStats>,
    val audioStats: List<ProducerAudioStats>
)

/**
 * Stats of one outbound video stream; [remoteData] is joined from the remote-inbound-rtp entry whose
 * localId is this stream's id.
 */
data class ProducerVideoStats(
    val hugeFramesSent: Double?,
    val pliCount: Double?,
    val qpSum: Double?,
    val framesEncoded: Double?,
    val framesSent: Double?,
    val keyFramesEncoded: Double?,
    val encoderImplementation: String?,
    val qualityLimitationReason: String?,
    val qualityLimitationResolutionChanges: Double?,
    val totalEncodeTime: Double?,
    val totalPacketSendDelay: Double?,
    val frameHeight: Double?,
    val frameWidth: Double?,
    val droppedFrames: Double?,
    val frameRateMean: Double?,
    val framesDropped: Double?,
    val framesPerSecond: Double?,
    val firCount: Double?,
    val bytesSent: Double?,
    val packetsSent: Double?,
    val retransmittedBytesSent: Double?,
    val retransmittedPacketsSent: Double?,
    var remoteData: RemoteInboundStats?,
    val nackCount: Double?
)

/**
 * Stats of one outbound audio stream; [remoteData] as for video.
 */
data class ProducerAudioStats(
    val bytesSent: Double?,
    val packetsSent: Double?,
    val retransmittedBytesSent: Double?,
    val retransmittedPacketsSent: Double?,
    val nackCount: Double?
) {
    var remoteData: RemoteInboundStats? = null
}

/**
 * What the remote side reports about one of our outbound streams (remote-inbound-rtp).
 */
data class RemoteInboundStats(
    val jitter: Double?,
    val fractionLost: Double?,
    val roundTripTime: Double?,
    val roundTripTimeMeasurements: Double?,
    val totalRoundTripTime: Double?,
    val packetsLost: Double?,
    val localId: String?
)

/**
 * The ids of a producer's video and audio stats entries in a report.
 */
class ProducerStatIds(val videoStatIds: ArrayList<String>, val audioStatIds: ArrayList<String>)
