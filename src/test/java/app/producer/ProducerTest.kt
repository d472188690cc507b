/*
 * Builds a producer on an audio track and checks three things: its kind, how pause and resume
 * switch the native track, and that a closed producer refuses a replacement track.
 */
package app.producer

import app.log.BatchLogger
import app.plugin3.MediaKind
import app.plugin3.MediaTrack
import callstats.Logger2
import client.MediaUnifiedPlanClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A microphone's producer: its kind is audio, and pause and resume switch its track. */
@RunWith(RobolectricTestRunner::class)
class ProducerTest {
    /**
     * Each test instance gets a supervisor scope on the default dispatcher, and the scope is
     * cancelled after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun stop() {
        scope.cancel()
        BatchLogger.buffer.clear()
    }

    @Test
    fun aMicrophoneProducerIsAudioAndPausesItsTrack() = runBlocking {
        // The producer is checked through the native track wrapped here.
        val mic = MediaTrack(dorrador.org.webrtc.AudioTrack("mic-1"))
        val producer = Producer(ProducerConfig(ProducerId("p1"), "0", mic, true, true, false, MediaUnifiedPlanClient(), null), scope, Logger2())
        assertEquals(MediaKind.Audio, producer.kind)
        // Pause is seen in two places: the producer's paused flag and the native track's enabled
        // state.
        producer.pause()
        assertTrue(producer.paused)
        assertFalse(mic.nativeTrack.enabled())
        producer.resume()
        assertTrue(mic.nativeTrack.enabled())
    }

    @Test
    fun aClosedProducerTakesNoNewTrackAndStopsIt() = runBlocking {
        val producer = Producer(ProducerConfig(ProducerId("p2"), "0", MediaTrack(dorrador.org.webrtc.AudioTrack("mic-1")), true, true, false, MediaUnifiedPlanClient(), null), scope, Logger2())
        // Closing comes first, so the later replaceTrack call meets a closed producer.
        producer.close("transport closed")
        val next = MediaTrack(dorrador.org.webrtc.AudioTrack("mic-2"))
        // runCatching captures the refusal, so the test can assert its message instead of failing.
        val refused = runCatching { producer.replaceTrack(next) }.exceptionOrNull()
        assertEquals("Producer closed", refused?.message)
        // The refused track ends up ENDED rather than left running.
        assertEquals(dorrador.org.webrtc.MediaStreamTrack.State.ENDED, next.nativeTrack.state())
    }
}
