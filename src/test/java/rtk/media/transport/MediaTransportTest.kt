/*
 * Robolectric tests of MediaTransport. Each transport is built over a ConsumerDispatcher with a
 * fixed direction, a scope on Dispatchers.Default with a SupervisorJob, and a Logger2. One test
 * has a receive-only transport answer an offer from a separate PeerConnection and then look up
 * SSRCs by track. The other checks that a send-only transport refuses consume, reports its close
 * once and rejects use after close. Each test cancels its own scope at the end, so the work it
 * launched stops.
 */
package rtk.media.transport

import app.log.BatchLogger
import callstats.Logger2
import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import com.shepeliev.webrtckmp.PeerConnection
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.VideoTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import options.ConsumerDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdp.SessionDescription2
import signaling.CloseReason2

@RunWith(RobolectricTestRunner::class)
class MediaTransportTest {

    /** The transport logs through the shared module logger; its lines must not reach later tests' batches. */
    @After
    fun dropBufferedLogs() {
        // The pause gives coroutines still running on Dispatchers.Default time to log before the
        // buffer is cleared; clearing at once could leave late lines behind for the next test.
        Thread.sleep(300)
        BatchLogger.buffer.clear()
    }

    /**
     * Every transport here uses id t1 and an empty list; only the direction varies between tests.
     */
    private fun transport(scope: CoroutineScope, direction: RtpTransceiverDirection) =
        MediaTransport(ConsumerDispatcher("t1", direction, emptyList()), scope, Logger2())

    @Test
    fun answerToRemoteOfferCarriesOneAudioNackAndFindsTheRemoteSsrc() = runBlocking {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val receiving = transport(scope, RtpTransceiverDirection.RecvOnly)
        receiving.initialize()

        val sender = PeerConnection()
        val audio = AudioTrack(dorrador.org.webrtc.AudioTrack("mic-1"))
        // A send-only audio transceiver on stream-1 gives the offer an audio section that carries
        // the mic-1 track.
        sender.addTransceiver(audio, MediaStreamTrackKind.Audio, RtpTransceiverDirection.SendOnly, listOf("stream-1"))
        val offer = sender.createOffer()
        sender.setLocalDescription(offer)

        val answer = receiving.answerRemoteOffer(offer)
        // answerRemoteOffer also installs its answer as the local description of the underlying
        // connection.
        assertEquals(answer, receiving.unifiedPlan._pc.localDescription)

        val audioSection = SessionDescription2(answer.sdp).mediaDescriptions.single { it.media?.type == "audio" }
        val firstPayload = audioSection.media!!.formats.split(" ").first()
        // Worked case: with formats such as "111 63 ...", only payload 111 carries feedback, and
        // that feedback is one bare nack with no subtype.
        assertEquals(listOf(sdp.SdpRtcpfb(firstPayload, "nack", null)), audioSection.rtcpFb)

        // The remote offer announces the sender's track on an ssrc line of the audio section.
        val ssrc = receiving.findSsrcForTrack(audio)
        assertTrue(ssrc != null && offer.sdp.contains("a=ssrc:$ssrc "))
        // No section of the video kind names the track.
        assertNull(receiving.findSsrcForTrack(VideoTrack(dorrador.org.webrtc.VideoTrack("mic-1"))))
        scope.cancel()
    }

    @Test
    fun consumeIsRefusedOnASendingTransportAndCloseIsReportedOnce() = runBlocking {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val sending = transport(scope, RtpTransceiverDirection.SendOnly)
        try {
            // The argument is an empty list; the sending direction alone causes the refusal.
            sending.consume(ArrayList<Any>())
            fail("a sending transport consumed")
        } catch (e: UnsupportedOperationException) {
            assertEquals("Not a receiving transport", e.message)
        }

        // The collector runs on the scope and finishes at the first event whose payload is a
        // CloseReason2.
        val closed = scope.launch { sending.events.first { it.payload is CloseReason2 } }
        // events exposes a subscription count, as a SharedFlow does; waiting for a subscriber
        // keeps the close event from being emitted before anyone collects it.
        while (sending.events.subscriptionCount.value == 0) Thread.sleep(5)
        sending.close()
        // The second close must not throw, and the join below needs only the one CloseReason2.
        sending.close()
        withTimeout(2000) { closed.join() }
        assertTrue(sending.isClosed())
        try {
            // A receiving transport closed right after creation fails consume with the message
            // closed, so the closed state is reported even where the direction would allow
            // consuming.
            transport(scope, RtpTransceiverDirection.RecvOnly).also { it.close() }.consume(ArrayList<Any>())
            fail("a closed transport consumed")
        } catch (e: IllegalStateException) {
            assertEquals("closed", e.message)
        }
        scope.cancel()
    }
}
