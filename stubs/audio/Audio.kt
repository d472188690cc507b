// Stand-ins for media3's audio processors (androidx.media3, Android-only) by the placeholder
// names the i.kt hub (default audio-processor chain, kind 1) uses.
package audio

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer

/** AudioProcessor.AudioFormat: sample rate, channel count and PCM encoding; NOT_SET is all -1. */
data class AudioFormatInfo(val sampleRate: Int, val channelCount: Int, val encoding: Int) {
    companion object {
        @JvmField
        val NOT_SET = AudioFormatInfo(-1, -1, -1)
    }
}

interface AudioProcessor {
    companion object {
        @JvmField
        val EMPTY_BUFFER: ByteBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder())
    }
}

/** SonicAudioProcessor's state: speed and pitch, the pending and active formats and its buffers. */
class SonicProcessor : AudioProcessor {
    @JvmField var speed: Float = 1.0f
    @JvmField var pitch: Float = 1.0f
    @JvmField var pendingInputFormat: AudioFormatInfo = AudioFormatInfo.NOT_SET
    @JvmField var pendingOutputFormat: AudioFormatInfo = AudioFormatInfo.NOT_SET
    @JvmField var inputFormat: AudioFormatInfo = AudioFormatInfo.NOT_SET
    @JvmField var outputFormat: AudioFormatInfo = AudioFormatInfo.NOT_SET
    @JvmField var buffer: ByteBuffer = AudioProcessor.EMPTY_BUFFER
    @JvmField var shortBuffer: ShortBuffer = AudioProcessor.EMPTY_BUFFER.asShortBuffer()
    @JvmField var outputBuffer: ByteBuffer = AudioProcessor.EMPTY_BUFFER
    @JvmField var pendingOutputSampleRate: Int = -1
}
