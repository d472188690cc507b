/*
 * Turns one sample batch into the detector's level and speech state. The RMS energy feeds
 * background calibration until enough quiet frames are collected, and after that the background is
 * subtracted. The result is taken as log10 and scaled from 0 to 10 between the quietest and
 * loudest levels seen so far. An exponential moving average then blends it into smoothedEnergy,
 * with a weight chosen from WebRTC's speech verdict.
 */
package vad

import app.log.BatchLogger
import com.renronor.vad.webrtc.VadWebRTC
import kotlin.math.log10
import kotlin.math.sqrt

/** Processes one frame of recorded samples for the [detector]. */
internal class SampleProcessor(private val detector: VoiceActivityDetector) {

    /** Calibrates the background energy, then updates the detector's smoothed level and speech state. */
    operator fun invoke(samples: FloatArray) {
        val c = detector.calibration
        val rms = sqrt(samples.fold(0.0) { acc, v -> acc + v * v }.toDouble() / samples.size)
        val CALIB_MIN = 1e-5; val EPSILON = 1e-5
        if (!c.calibrated) {
            // Only frames with RMS between 1e-5 and 0.01 count, so loud frames do not use up the
            // remaining calibration slots.
            if (rms in CALIB_MIN..0.01) {
                c.energies.add(rms); c.remaining--
            }
            if (c.remaining <= 0) {
                c.background = c.energies.average().coerceAtLeast(EPSILON)
                c.calibrated = true
                BatchLogger.debug("Calibrated Background Energy: ${c.background}")
            }
        }
        val normalized =
            if (c.calibrated) rms.let { kotlin.math.max(it - c.background, EPSILON) }
            else rms.coerceAtLeast(EPSILON)
        val loudness = log10(normalized)
        if (loudness < c.minLog) c.minLog = loudness
        if (loudness > c.maxLog) c.maxLog = loudness
        // With min -5, max -1 and loudness -2, this gives 3/4 × 10 = 7.5. Equal bounds, as on the
        // first frame, give 0.
        val raw = if (c.maxLog == c.minLog) 0.0 else (loudness - c.minLog) / (c.maxLog - c.minLog) * 10.0
        // If no VadWebRTC is set, the frame counts as silence.
        val rtc = detector.rtcHolder.vad as VadWebRTC?
        val hasSpeech = rtc != null && rtc.isSpeech(samples)
        // The new value's weight is 0.9 when speech has just ended, 0.3 when speech starts or
        // continues, and 0.5 during ongoing silence.
        val alpha = if (detector.previouslySpeaking != hasSpeech) {
            if (detector.previouslySpeaking) 0.9 else 0.3
        } else {
            if (hasSpeech) 0.3 else 0.5
        }
        // Results at or below EPSILON become exactly 0.
        detector.smoothedEnergy = (alpha * raw + (1 - alpha) * detector.smoothedEnergy).coerceAtLeast(EPSILON)
            .let { if (it <= EPSILON) 0.0 else it }
        detector.speaking = hasSpeech
        detector.previouslySpeaking = hasSpeech
    }
}
