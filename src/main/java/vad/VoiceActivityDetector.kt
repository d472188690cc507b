/*
 * Owns the shared state for one producer's voice detection. start creates a WebRTC VAD at 48 kHz
 * with 480-sample frames, stores it in rtcHolder where SampleProcessor reads it, and launches the
 * reporting job. Calling start again cancels the earlier job first. stop cancels the job and
 * closes the VAD.
 */
package vad

import app.audio.ActivityHolder
import socket.AudioActivitySender
import app.log.BatchLogger
import calls.RtcHolder
import com.renronor.vad.webrtc.VadWebRTC
import com.renronor.vad.webrtc.config.FrameSize
import com.renronor.vad.webrtc.config.Mode
import com.renronor.vad.webrtc.config.SampleRate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Detects voice activity in the recorded microphone samples and, while started,
 * reports it for [producerId] through [sink].
 */
internal class VoiceActivityDetector(
    val producerId: String,
    val sink: AudioActivitySender,
    val calibration: CalibrationState,
    val holder: ActivityHolder,
    val rtcHolder: RtcHolder,
    val scope: CoroutineScope,
) {
    // Smoothed level and speech state, updated for every processed frame.
    var smoothedEnergy = 0.0
    /**
     * Holds the previous frame's verdict, so SampleProcessor can tell a transition from a steady
     * state.
     */
    var previouslySpeaking = false
    var speaking = false

    var job: Job? = null

    fun start() {
        job?.cancel(null)
        val rtc = VadWebRTC(SampleRate.SAMPLE_RATE_48K, FrameSize.FRAME_SIZE_480, Mode.VERY_AGGRESSIVE)
        rtcHolder.vad = rtc
        job = scope.launch { ActivityReportJob(this@VoiceActivityDetector).invoke(this) }
    }

    fun stop() {
        job?.cancel(null)
        job = null
        // An IllegalArgumentException from close is only logged.
        try {
            (rtcHolder.vad as VadWebRTC?)?.close()
        } catch (e: IllegalArgumentException) {
            BatchLogger.debug("Failed to close AndroidVoiceActivityDetector: already closed")
        }
    }
}
