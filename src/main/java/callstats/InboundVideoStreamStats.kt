/*
 * Holds sixteen nullable readings for one inbound video stream in an immutable data class that
 * kotlinx.serialization can encode and decode. Fifteen are Double and decoderImplementation is a
 * String.
 */
package callstats

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every value, null or not, must be given to the constructor.
 */
@Serializable
public data class InboundVideoStreamStats(
    public val framesDecoded: Double?,
    public val keyFramesDecoded: Double?,
    public val framesReceived: Double?,
    public val decoderImplementation: String?,
    public val frameHeight: Double?,
    public val frameWidth: Double?,
    public val droppedFrames: Double?,
    public val frameRateMean: Double?,
    public val framesDropped: Double?,
    public val framesPerSecond: Double?,
    public val firCount: Double?,
    public val bytesReceived: Double?,
    public val packetsReceived: Double?,
    public val packetsLost: Double?,
    public val jitter: Double?,
    public val nackCount: Double?
)
