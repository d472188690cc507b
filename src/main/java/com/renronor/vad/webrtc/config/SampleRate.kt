package com.renronor.vad.webrtc.config

/** Sample rates the detector accepts, in Hz. */
enum class SampleRate(val value: Int) {
    SAMPLE_RATE_8K(8000),
    SAMPLE_RATE_16K(16000),
    SAMPLE_RATE_32K(32000),
    SAMPLE_RATE_48K(48000),
}
