/*
 * Fans out each recorded buffer from the audio device module to every registered sink, with its
 * sample width, rate, channel count, frames per 10 ms and arrival time. Callbacks and sink
 * registration both lock this object, so the set cannot change while it is being iterated.
 */
package vad

import android.media.AudioFormat
import android.os.SystemClock
import java.nio.ByteBuffer
import dorrador.org.webrtc.AudioTrackSink
import dorrador.org.webrtc.audio.JavaAudioDeviceModule

/** Forwards every recorded PCM buffer to the registered audio sinks. */
internal object SampleDispatcher : JavaAudioDeviceModule.SamplesReadyCallback {
    val sinks = LinkedHashSet<AudioTrackSink>()

    @Synchronized
    override fun onWebRtcAudioRecordSamplesReady(samples: JavaAudioDeviceModule.AudioSamples) {
        // Bytes per sample times 8, so 16-bit PCM gives 16 and float gives 32.
        val bitsPerSample = when (samples.audioFormat) {
            AudioFormat.ENCODING_PCM_8BIT -> 1
            AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_IEC61937 -> 2
            AudioFormat.ENCODING_PCM_FLOAT -> 4
            AudioFormat.ENCODING_DEFAULT -> 2
            else -> throw IllegalArgumentException("Bad audio format ${samples.audioFormat}")
        } * 8
        // At 48000 Hz this is 480 frames.
        val framesPer10Ms = samples.sampleRate / 100
        val receivedAtMillis = SystemClock.elapsedRealtime()
        for (sink in sinks) {
            // Each sink gets its own wrapper over the same array, so one sink moving the position
            // does not affect the next.
            sink.onData(
                ByteBuffer.wrap(samples.data),
                bitsPerSample, samples.sampleRate,
                samples.channelCount, framesPer10Ms, receivedAtMillis,
            )
        }
    }
}
