/*
 * Tests SampleDispatcher, which is installed as a JavaAudioDeviceModule's samples-ready callback.
 * Recorded 16-bit PCM reaches a sink registered by ListenerRegistrationJob as float arrays, with
 * stereo mixed down. The sink is removed once the collecting flow is cancelled. A second test
 * checks how TaskRunner picks an auto-exposure fps range from camera characteristics.
 */
package vad

import android.hardware.camera2.CameraCharacteristics
import android.media.AudioFormat
import android.util.Range
import app.audio.ActivityHolder
import app.dispatch.CharacteristicsReader
import dorrador.org.webrtc.audio.JavaAudioDeviceModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SampleDispatcherTest {
    /**
     * Writes each sample little-endian, low byte first; 16384 becomes 0x00, 0x40.
     */
    private fun pcm16(vararg samples: Int) =
        ByteArray(samples.size * 2).also { b -> samples.forEachIndexed { i, s -> b[2 * i] = s.toByte(); b[2 * i + 1] = (s shr 8).toByte() } }

    @Test
    fun recordedSamplesReachTheListenerAsFloatsUntilItsFlowCloses(): Unit = runBlocking {
        val holder = ActivityHolder(lazy { SampleDispatcher })
        val received = Channel<FloatArray>(Channel.UNLIMITED)
        val module = JavaAudioDeviceModule.builder(null).setSamplesReadyCallback(SampleDispatcher).createAudioDeviceModule()
        val job = launch(Dispatchers.Default) {
            callbackFlow<FloatArray> { ListenerRegistrationJob(holder).invoke(this) }.collect { received.send(it) }
        }
        // Waits up to 5 s for the collector's registration to appear in sinks before any samples
        // are delivered.
        withTimeout(5000) { while (SampleDispatcher.sinks.isEmpty()) delay(5) }

        module.deliverRecordedSamples(JavaAudioDeviceModule.AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, 48000, pcm16(0, 16384, -32768)))
        // Samples are scaled by 1/32768: 16384 gives 0.5 and -32768 gives -1.
        assertArrayEquals(floatArrayOf(0f, 0.5f, -1f), withTimeout(5000) { received.receive() }, 1e-6f)
        // Stereo frames are mixed down to one sample each.
        module.deliverRecordedSamples(JavaAudioDeviceModule.AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 2, 48000, pcm16(16384, 0, -16384, -16384)))
        // Frames (16384, 0) and (-16384, -16384) average to 0.25 and -0.5.
        assertArrayEquals(floatArrayOf(0.25f, -0.5f), withTimeout(5000) { received.receive() }, 1e-6f)

        job.cancel()
        job.join()
        // Cancelling and joining the collector must leave no sink behind.
        assertEquals(0, SampleDispatcher.sinks.size)
        // Any encoding other than 16-bit PCM, here MP3, is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            SampleDispatcher.onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples(AudioFormat.ENCODING_MP3, 1, 48000, ByteArray(4)))
        }
    }

    @Test
    fun aeRangePickerTakesTheWidest30FpsRangeScalingMilliFps() {
        // The reader answers only the AE target fps ranges key, with the given array or null, and
        // returns null for every other key.
        fun pick(ranges: Array<Range<Int>>?) = TaskRunner(1, object : CharacteristicsReader {
            @Suppress("UNCHECKED_CAST")
            override fun <T> get(key: CameraCharacteristics.Key<T>): T? =
                if (key == CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES) ranges as T? else null
        }, null).invoke()
        // (15000, 30000) counts as milli-fps and scales to (15, 30). Of the ranges topping out at
        // 30, (7, 30) is the widest, and (5, 60) does not top out at 30.
        assertEquals(Range(7, 30), pick(arrayOf(Range(15000, 30000), Range(30, 30), Range(7, 30), Range(5, 60))))
        // No range tops out at 30, so nothing is picked.
        assertNull(pick(arrayOf(Range(15, 15), Range(15, 60))))
        assertNull(pick(null))
    }
}
