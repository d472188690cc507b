/*
 * Holds one outbound video stream's sender figures as nullable numbers and strings, read and
 * written by OutboundVideoStreamStatsSerializer. Code builds it through the primary constructor.
 * The serializer instead passes the secondary constructor a bitmask of the elements it decoded.
 * That constructor forwards all 24 values first and then rejects the object if any element was
 * absent. A decoded null is accepted once its bit is set, while an absent element fails.
 */
package callstats

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Parameter order must match the serializer's element indices 0 to 23. remoteData is a var so it
 * can be attached after construction, as in OutboundAudioStreamStats.
 */
@Serializable(with = OutboundVideoStreamStatsSerializer::class)
data class OutboundVideoStreamStats(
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
    var remoteData: RemoteInboundStreamStats?,
    val nackCount: Double?,
) {
    /**
     * Used by the serializer: every element is required, so all 24 bits of seen must be set.
     */
    @OptIn(InternalSerializationApi::class)
    constructor(
        seen: Int,
        hugeFramesSent: Double?,
        pliCount: Double?,
        qpSum: Double?,
        framesEncoded: Double?,
        framesSent: Double?,
        keyFramesEncoded: Double?,
        encoderImplementation: String?,
        qualityLimitationReason: String?,
        qualityLimitationResolutionChanges: Double?,
        totalEncodeTime: Double?,
        totalPacketSendDelay: Double?,
        frameHeight: Double?,
        frameWidth: Double?,
        droppedFrames: Double?,
        frameRateMean: Double?,
        framesDropped: Double?,
        framesPerSecond: Double?,
        firCount: Double?,
        bytesSent: Double?,
        packetsSent: Double?,
        retransmittedBytesSent: Double?,
        retransmittedPacketsSent: Double?,
        remoteData: RemoteInboundStreamStats?,
        nackCount: Double?,
    ) : this(
        hugeFramesSent,
        pliCount,
        qpSum,
        framesEncoded,
        framesSent,
        keyFramesEncoded,
        encoderImplementation,
        qualityLimitationReason,
        qualityLimitationResolutionChanges,
        totalEncodeTime,
        totalPacketSendDelay,
        frameHeight,
        frameWidth,
        droppedFrames,
        frameRateMean,
        framesDropped,
        framesPerSecond,
        firCount,
        bytesSent,
        packetsSent,
        retransmittedBytesSent,
        retransmittedPacketsSent,
        remoteData,
        nackCount,
    ) {
        // 0xffffff is the low 24 bits, one per element index 0 to 23. For example, a payload
        // lacking only nackCount (index 23) gives seen 0x7fffff, which differs from 0xffffff after
        // masking; bits above 23 are ignored.
        if (0xffffff != (seen and 0xffffff)) {
            // Throws a MissingFieldException built from seen, the mask and the descriptor. It runs
            // after delegation, so the object is built before it is rejected.
            throwMissingFieldException(seen, 0xffffff, OutboundVideoStreamStatsSerializer.descriptor)
        }
    }

    /**
     * Left empty; the serialization plugin adds serializer() to a serializable class's companion.
     */
    companion object
}
