package rtc

/**
 * One send encoding of a video producer: its simulcast rid, bitrate priority, bitrate and
 * framerate caps and resolution scale; null leaves the value to the encoder.
 */
data class RtpEncodingParameters(
    val rid: String?,
    val bitratePriority: Double,
    val maxBitrate: Int?,
    val maxFramerate: Int?,
    val scaleResolutionDownBy: Double?,
)
