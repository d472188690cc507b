package com.renronor.vad.webrtc

import com.renronor.vad.webrtc.config.FrameSize
import com.renronor.vad.webrtc.config.Mode
import com.renronor.vad.webrtc.config.SampleRate
import kotlin.math.PI
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The speech decision of a detector built through Vad.builder(), on 10 ms frames at 48 kHz. */
class VadTest {
    /** A voiced-speech-like frame: a 200 Hz tone at [amplitude] of full scale. */
    private fun voice(amplitude: Double) = FloatArray(480) { (amplitude * sin(2 * PI * 200 * it / 48000)).toFloat() }
    private val silence = FloatArray(480)
    private val hiss = java.util.Random(7).let { r -> FloatArray(480) { r.nextFloat() - 0.5f } }

    private fun vad(mode: Mode, speechMs: Int = 0, silenceMs: Int = 0) = Vad.builder()
        .setSampleRate(SampleRate.SAMPLE_RATE_48K).setFrameSize(FrameSize.FRAME_SIZE_480).setMode(mode)
        .setSpeechDurationMs(speechMs).setSilenceDurationMs(silenceMs).build()

    @Test
    fun speechLikeFramesAreSpeechAndSilenceOrNoiseIsNot() {
        val vad = vad(Mode.VERY_AGGRESSIVE)
        assertTrue(vad.isSpeech(voice(0.3)))
        assertFalse(vad.isSpeech(silence))
        // Loud broadband noise is not speech, however loud.
        assertFalse(vad.isSpeech(hiss))
        // A soft voice (-43 dBFS) passes the normal mode's threshold but not the very aggressive one.
        assertFalse(vad.isSpeech(voice(0.01)))
        assertTrue(vad(Mode.NORMAL).isSpeech(voice(0.01)))
        // 16-bit PCM bytes are read little-endian.
        val pcm = ByteArray(960).also { b ->
            voice(0.3).forEachIndexed { i, v -> val s = (v * 32767).toInt(); b[2 * i] = s.toByte(); b[2 * i + 1] = (s shr 8).toByte() }
        }
        assertTrue(vad(Mode.VERY_AGGRESSIVE).isSpeech(pcm))
    }

    @Test
    fun speechAndSilenceMustLastBeforeTheStateChanges() {
        val vad = vad(Mode.AGGRESSIVE, speechMs = 30, silenceMs = 20)
        assertEquals(listOf(false, false, true), List(3) { vad.isSpeech(voice(0.3)) })
        assertEquals(listOf(true, false), List(2) { vad.isSpeech(silence) })
        // A silent gap shorter than the silence duration does not end speech: a new speech run
        // keeps the state and restarts the silence count.
        vad.isSpeech(voice(0.3)); vad.isSpeech(voice(0.3)); vad.isSpeech(voice(0.3))
        assertTrue(vad.isSpeech(silence))
        assertTrue(vad.isSpeech(voice(0.3)))
        assertTrue(vad.isSpeech(silence))
        // A call holding several frames decides each in turn.
        assertFalse(vad.isSpeech(FloatArray(960)))
    }

    @Test
    fun builderRejectsIncompleteOrUnsupportedSettingsAndCloseOnlyOnce() {
        assertThrows(UninitializedPropertyAccessException::class.java) {
            Vad.builder().setSampleRate(SampleRate.SAMPLE_RATE_16K).setFrameSize(FrameSize.FRAME_SIZE_160).build()
        }
        // 480 samples are 10 ms at 48 kHz but 60 ms at 8 kHz, which the engine does not take.
        assertThrows(IllegalArgumentException::class.java) {
            Vad.builder().setSampleRate(SampleRate.SAMPLE_RATE_8K).setFrameSize(FrameSize.FRAME_SIZE_480)
                .setMode(Mode.NORMAL).build()
        }
        val vad = vad(Mode.NORMAL)
        vad.close()
        assertThrows(IllegalStateException::class.java) { vad.isSpeech(silence) }
        assertThrows(IllegalArgumentException::class.java) { vad.close() }
    }
}
