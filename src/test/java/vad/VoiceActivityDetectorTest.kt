/*
 * Runs voice activity detection end to end. PCM frames pushed through SampleDispatcher reach a
 * VoiceActivityDetector, which reports through AudioActivitySender and a connected SocketService
 * to an in-process MeetingServer. The server's AUDIO_ACTIVITY handler records each decoded
 * AudioActivityRequest. The test requires a tone to produce a non-silent report carrying the peer
 * id and positive energy, silence then to produce a silent report, and at most one report after
 * stop.
 */
package vad

import android.media.AudioFormat
import app.audio.ActivityHolder
import app.transport.AudioActivityRequest
import calls.RtcHolder
import dorrador.org.webrtc.audio.JavaAudioDeviceModule
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import network.NetworkSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.AudioActivitySender
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SocketService

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class VoiceActivityDetectorTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    /**
     * The detector runs in this scope; SupervisorJob keeps one failing child from cancelling the
     * others, and stop cancels the scope before disconnecting.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var service: SocketService? = null

    @After
    fun stop() {
        scope.cancel()
        runBlocking { service?.disconnect() }
        server.stop()
        // Resets the shared request timeout so no value leaks into other tests.
        NetworkSettings.requestTimeoutMillis = 20_000L
    }

    /** 10 ms of 16-bit mono PCM at 48 kHz: a 200 Hz tone at half scale, or silence. */
    private fun frame(tone: Boolean) =
        ByteArray(960).also { b ->
            for (i in 0 until 480) {
                // 48000 / 200 = 240 samples per cycle, so the 480 samples hold two whole cycles
                // peaking at 16384.
                val s = if (tone) (16384 * sin(2 * PI * 200 * i / 48000)).toInt() else 0
                // Little-endian 16-bit: low byte, then high byte.
                b[2 * i] = s.toByte(); b[2 * i + 1] = (s shr 8).toByte()
            }
        }

    /** Feeds frames through the recording callback until [done] holds. */
    private fun feedUntil(tone: Boolean, what: String, done: () -> Boolean) {
        // Each pass feeds one 10 ms frame and then sleeps 10 ms, roughly real time, for at most 10
        // s.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            SampleDispatcher.onWebRtcAudioRecordSamplesReady(
                JavaAudioDeviceModule.AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, 48000, frame(tone)),
            )
            Thread.sleep(10)
        }
    }

    @Test
    fun speechThenSilenceReachTheMeetingServerAsAudioActivity() {
        val meeting = server.createMeeting("Standup")
        val token = server.addParticipant(meeting.id, "Ada")
        val peerId = server.peerOf(token)!!.id
        val reports = CopyOnWriteArrayList<AudioActivityRequest>()
        // Replaces the server's handler for the audio-activity code with one that records the
        // decoded request and returns null.
        server.sockets.handlers[MediaEventCodes.toCode(MediaSocketEvent.AUDIO_ACTIVITY)] = {
            reports += AudioActivityRequest.ADAPTER.decode(payload); null
        }
        val socket = SocketService("socket-edge.test", peerId, meeting.id, token).also { service = it }
        runBlocking { socket.connect() }

        // The detector reads samples from the same SampleDispatcher the frames are fed into.
        val detector =
            VoiceActivityDetector(peerId, AudioActivitySender(socket), CalibrationState(), ActivityHolder(lazy { SampleDispatcher }), RtcHolder(), scope)
        detector.start()
        feedUntil(true, "a speaking report") { reports.any { !it.silent } }
        val spoken = reports.first { !it.silent }
        assertEquals(peerId, spoken.producer_id)
        assertTrue("energy while speaking: ${spoken.energy}", spoken.energy > 0)

        // Only reports after this point are checked, so a silent report from before the speech
        // does not count.
        val afterSpeech = reports.size
        feedUntil(false, "a silent report after speech") { reports.drop(afterSpeech).any { it.silent } }

        // Stopping twice closes the engine once; the second close's error is only logged.
        detector.stop()
        detector.stop()
        val stopped = reports.size
        Thread.sleep(900)
        // One report may still arrive after stop, so a single extra report over 900 ms is allowed.
        assertTrue("reports after stop: ${reports.drop(stopped)}", reports.size <= stopped + 1)
    }
}
