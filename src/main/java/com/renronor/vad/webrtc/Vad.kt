/*
 * Collects settings for a VadWebRTC through chained setters that each return this, and build
 * passes them to the VadWebRTC constructor. Instances come only from builder(), because the
 * constructor is private. setSampleRate, setFrameSize and setMode must run before build, since
 * reading an unset lateinit field throws UninitializedPropertyAccessException.
 */
package com.renronor.vad.webrtc

import com.renronor.vad.webrtc.config.FrameSize
import com.renronor.vad.webrtc.config.Mode
import com.renronor.vad.webrtc.config.SampleRate

class Vad private constructor() {
    private lateinit var sampleRate: SampleRate
    private lateinit var frameSize: FrameSize
    private lateinit var mode: Mode
    /**
     * Both durations stay 0 when their setters are never called.
     */
    private var speechDurationMs = 0
    private var silenceDurationMs = 0

    fun setSampleRate(sampleRate: SampleRate): Vad {
        this.sampleRate = sampleRate
        return this
    }

    fun setFrameSize(frameSize: FrameSize): Vad {
        this.frameSize = frameSize
        return this
    }

    fun setMode(mode: Mode): Vad {
        this.mode = mode
        return this
    }

    fun setSpeechDurationMs(speechDurationMs: Int): Vad {
        this.speechDurationMs = speechDurationMs
        return this
    }

    fun setSilenceDurationMs(silenceDurationMs: Int): Vad {
        this.silenceDurationMs = silenceDurationMs
        return this
    }

    /**
     * Each call constructs a new VadWebRTC from the current settings, so one builder can produce
     * several detectors.
     */
    fun build(): VadWebRTC {
        val sampleRate =
            sampleRate
        val frameSize =
            frameSize
        val mode =
            mode
        val speechDurationMs = speechDurationMs
        val silenceDurationMs = silenceDurationMs
        return VadWebRTC(
            sampleRate,
            frameSize,
            mode,
            speechDurationMs,
            silenceDurationMs
        )
    }

    companion object {
        /**
         * Lets Java callers write Vad.builder() instead of Vad.Companion.builder().
         */
        @JvmStatic
        fun builder(): Vad {
            return Vad()
        }
    }
}
