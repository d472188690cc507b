package vad

import app.audio.ActivityHolder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.channels.ProducerScope
import dorrador.org.webrtc.AudioTrackSink

/**
 * The sink [ListenerRegistrationJob] registers with [SampleDispatcher]: turns each recorded PCM
 * buffer into mono float samples in -1..1 and offers them to [scope]'s flow (a full buffer drops
 * the frame rather than blocking the recording thread).
 */
internal class SinkRegistration(
    val holder: ActivityHolder,
    private val scope: ProducerScope<FloatArray>,
) : AudioTrackSink {
    override fun onData(
        audioData: ByteBuffer,
        bitsPerSample: Int,
        sampleRate: Int,
        numberOfChannels: Int,
        numberOfFrames: Int,
        absoluteCaptureTimestampMs: Long,
    ) {
        // Recorded PCM is in the device's (little-endian) order; the dispatcher's wrapper is not.
        val data = audioData.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val channels = numberOfChannels.coerceAtLeast(1)
        val bytesPerSample = bitsPerSample / 8
        val frames = data.remaining() / (bytesPerSample * channels)
        val samples = FloatArray(frames)
        for (frame in 0 until frames) {
            var sum = 0f
            for (channel in 0 until channels) {
                sum += when (bytesPerSample) {
                    1 -> ((data.get().toInt() and 0xFF) - 128) / 128f
                    4 -> data.getFloat()
                    else -> data.getShort() / 32768f
                }
            }
            samples[frame] = sum / channels
        }
        scope.trySend(samples)
    }
}
