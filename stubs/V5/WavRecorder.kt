// Stand-in for the record plugin's AudioRecorder with its PCM encoders: reads 16-bit mono frames
// from android.media.AudioRecord on its own thread and writes them to the config's path, as WAV
// (encoder "wav") or raw PCM ("pcm16bits"); other encoders need a codec this stand-in lacks.
package V5

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max

class WavRecorder(config: X5.a_2) : c_2 {
    companion object {
        const val SAMPLE_RATE = 44100
        /** 20 ms of 16-bit mono frames. */
        const val FRAME_BYTES = SAMPLE_RATE / 50 * 2
    }

    private val path = config.g ?: throw IllegalArgumentException("Path is required to record to a file.")
    private val wav = when (config.encoder) {
        X5.b_2.Wav.a() -> true
        X5.b_2.Pcm16bits.a() -> false
        else -> throw IllegalArgumentException("Encoder ${config.encoder} is not available on this device.")
    }
    private val out = RandomAccessFile(File(path).also { it.absoluteFile.parentFile?.mkdirs() }, "rw")
    private val source = AudioRecord(
        MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT, max(FRAME_BYTES, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
    )
    @Volatile private var recording = false
    @Volatile private var paused = false
    @Volatile private var amplitude = -160.0
    @Volatile private var maxAmplitude = -160.0
    private var thread: Thread? = null
    private var dataBytes = 0L

    fun start() {
        out.setLength(0)
        if (wav) out.write(ByteArray(44))
        source.startRecording()
        recording = true
        thread = Thread({ loop() }, "WavRecorder").also { it.start() }
    }

    private fun loop() {
        val frame = ByteArray(FRAME_BYTES)
        while (recording) {
            val read = source.read(frame, 0, frame.size)
            if (read > 0 && !paused) {
                synchronized(this) {
                    out.write(frame, 0, read)
                    dataBytes += read
                }
                var peak = 0
                for (i in 0 until read - 1 step 2) {
                    peak = max(peak, abs((frame[i].toInt() and 0xff) or (frame[i + 1].toInt() shl 8)))
                }
                amplitude = if (peak == 0) -160.0 else 20 * log10(peak / 32768.0)
                maxAmplitude = max(maxAmplitude, amplitude)
            }
            Thread.sleep(20)
        }
    }

    /** Ends the recording thread and the source; the file is complete afterwards. */
    private fun finish() {
        if (!recording) return
        recording = false
        thread?.join()
        source.stop()
        source.release()
        synchronized(this) {
            if (wav) {
                out.seek(0)
                out.write(header(dataBytes))
            }
            out.close()
        }
    }

    /** The 44-byte RIFF/WAVE header of 16-bit mono PCM at SAMPLE_RATE. */
    private fun header(data: Long): ByteArray {
        val b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt((36 + data).toInt()).put("WAVE".toByteArray())
        b.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE)
            .putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
        b.put("data".toByteArray()).putInt(data.toInt())
        return b.array()
    }

    override fun b(): Boolean = recording && !paused

    override fun d(): Boolean = recording && paused

    override fun a() {
        paused = true
    }

    override fun resume() {
        paused = false
    }

    override fun e(callback: b_2) {
        val wasRecording = recording
        finish()
        callback.a(if (wasRecording) path else null)
    }

    override fun c(): List<Double> = listOf(amplitude, maxAmplitude)

    override fun cancel() {
        finish()
        File(path).delete()
    }

    override fun dispose() {
        finish()
    }
}
