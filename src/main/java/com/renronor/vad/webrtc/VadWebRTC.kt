package com.renronor.vad.webrtc

import com.renronor.vad.webrtc.config.FrameSize
import com.renronor.vad.webrtc.config.Mode
import com.renronor.vad.webrtc.config.SampleRate
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * Voice activity decision over frames of [frameSize] samples at [sampleRate], made from the
 * samples themselves: a frame is speech-like when its level reaches the [mode]'s threshold and its
 * zero-crossing rate stays below that of broadband noise (voiced speech crosses zero far less
 * often than hiss of the same level). The reported state changes to speech only after
 * [speechDurationMs] of consecutive speech-like frames, and back to silence only after
 * [silenceDurationMs] of consecutive quiet ones; with both at 0 each frame decides alone.
 *
 * Samples are floats in -1..1 (16-bit PCM divided by 32768), shorts or little-endian 16-bit bytes.
 * A call with more than one frame decides on each frame in turn and returns the state after the
 * last; a shorter tail is decided on its own.
 */
class VadWebRTC @JvmOverloads constructor(
    val sampleRate: SampleRate,
    val frameSize: FrameSize,
    val mode: Mode,
    val speechDurationMs: Int = 0,
    val silenceDurationMs: Int = 0,
) : AutoCloseable {
    private var speaking = false
    private var speechRunMs = 0.0
    private var silenceRunMs = 0.0
    private var closed = false

    init {
        // The frame sizes the original engine accepts: 10, 20 or 30 ms at the chosen rate.
        val rate = sampleRate.value
        val allowed = setOf(rate / 100, rate / 50, rate * 3 / 100)
        require(frameSize.value in allowed) {
            "Frame size ${frameSize.value} is not supported at ${rate} Hz: use one of ${allowed.sorted()}"
        }
        require(speechDurationMs >= 0 && silenceDurationMs >= 0) { "Durations must not be negative" }
    }

    fun isSpeech(audioData: FloatArray): Boolean {
        check(!closed) { "VadWebRTC is closed" }
        var start = 0
        while (start < audioData.size) {
            val end = minOf(start + frameSize.value, audioData.size)
            decide(audioData, start, end)
            start = end
        }
        return speaking
    }

    fun isSpeech(audioData: ShortArray): Boolean =
        isSpeech(FloatArray(audioData.size) { audioData[it] / 32768f })

    fun isSpeech(audioData: ByteArray): Boolean =
        isSpeech(FloatArray(audioData.size / 2) {
            ((audioData[2 * it].toInt() and 0xFF) or (audioData[2 * it + 1].toInt() shl 8)).toShort() / 32768f
        })

    /** Frees the detector; closing it twice is an error, as with the native engine's handle. */
    override fun close() {
        require(!closed) { "VadWebRTC is already closed" }
        closed = true
    }

    private fun decide(samples: FloatArray, start: Int, end: Int) {
        val count = end - start
        var sum = 0.0
        var crossings = 0
        for (i in start until end) {
            val v = samples[i].toDouble()
            sum += v * v
            if (i > start && (samples[i - 1] >= 0f) != (v >= 0.0)) crossings++
        }
        val rms = sqrt(sum / count)
        val levelDb = if (rms > 0.0) 20 * log10(rms) else Double.NEGATIVE_INFINITY
        val crossingRate = if (count > 1) crossings.toDouble() / (count - 1) else 0.0
        val speechLike = levelDb >= mode.thresholdDb && crossingRate < MAX_SPEECH_CROSSING_RATE
        val frameMs = count * 1000.0 / sampleRate.value
        if (speechLike) {
            speechRunMs += frameMs
            silenceRunMs = 0.0
            if (!speaking && speechRunMs >= speechDurationMs) speaking = true
        } else {
            silenceRunMs += frameMs
            speechRunMs = 0.0
            if (speaking && silenceRunMs >= silenceDurationMs) speaking = false
        }
    }

    private companion object {
        /** White noise crosses zero on about half of its samples; voiced speech far less often. */
        const val MAX_SPEECH_CROSSING_RATE = 0.3
    }
}
