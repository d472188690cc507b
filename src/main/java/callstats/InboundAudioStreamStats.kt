/*
 * Holds thirteen nullable Double readings for one inbound audio stream in an immutable data class
 * that kotlinx.serialization can encode and decode.
 */
package callstats

import kotlinx.serialization.Serializable

/**
 * No property has a default, so a caller must pass every value, even null, to the constructor.
 */
@Serializable
public data class InboundAudioStreamStats(
    public val audioLevel: Double?,
    public val concealedSamples: Double?,
    public val concealmentEvents: Double?,
    public val jitterBufferDelay: Double?,
    public val jitterBufferEmittedCount: Double?,
    public val totalAudioEnergy: Double?,
    public val totalSamplesDuration: Double?,
    public val totalSamplesReceived: Double?,
    public val bytesReceived: Double?,
    public val packetsReceived: Double?,
    public val packetsLost: Double?,
    public val jitter: Double?,
    public val nackCount: Double?
)
