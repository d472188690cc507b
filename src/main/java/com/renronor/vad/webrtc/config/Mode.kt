package com.renronor.vad.webrtc.config

/**
 * How strict the speech decision is: a more aggressive mode needs a louder frame before it
 * counts it as speech. [thresholdDb] is the frame level (dB below full scale) a speech frame must
 * reach.
 */
enum class Mode(val value: Int, val thresholdDb: Double) {
    NORMAL(0, -50.0),
    LOW_BITRATE(1, -45.0),
    AGGRESSIVE(2, -40.0),
    VERY_AGGRESSIVE(3, -35.0),
}
