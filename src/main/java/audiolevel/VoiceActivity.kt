package audiolevel

import app.audio.ActivityHolder
import app.plugin3.MediaTrack
import calls.RtcHolder
import kotlinx.coroutines.CoroutineScope
import socket.SfuSocketHandler
import vad.CalibrationState
import vad.SampleDispatcher
import vad.VoiceActivityDetector

/**
 * The voice-activity detector of a microphone producer, built as media.MediaController builds
 * it: the recorded frames (SampleDispatcher) feed it and it reports speaking and silence for
 * [producerId] over the SFU socket. Not started.
 */
internal fun createVoiceActivityDetector(
    producerId: String,
    track: MediaTrack?,
    signaling: SfuSocketHandler,
    uiProvider: Any?,
    scope: CoroutineScope,
): VoiceActivityDetector =
    VoiceActivityDetector(producerId, signaling.audioActivity, CalibrationState(), ActivityHolder(lazy { SampleDispatcher }), RtcHolder(), scope)
