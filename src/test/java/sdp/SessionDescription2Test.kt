/*
 * Tests SessionDescription2 as an SDP parser and writer. The first test builds an offer with
 * audio, video and a data channel from a PeerConnection. It checks that parsing, writing with
 * toSdp and parsing again give an equal object with the same hash and text, then that each kind of
 * line lands in its own field. The second test feeds hand-written lines to check which parser form
 * takes a line and that unknown attributes are kept. It also checks that malformed input throws
 * IllegalArgumentException.
 */
package sdp

import dorrador.org.webrtc.AudioTrack
import dorrador.org.webrtc.DataChannel
import dorrador.org.webrtc.MediaConstraints
import dorrador.org.webrtc.PeerConnection
import dorrador.org.webrtc.RtpTransceiver
import dorrador.org.webrtc.SdpObserver
import dorrador.org.webrtc.SessionDescription
import dorrador.org.webrtc.VideoTrack
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionDescription2Test {

    /**
     * createOffer reports through callbacks, so a CompletableFuture turns them into a blocking
     * result. A creation failure comes out of get as an exception, and no callback within five
     * seconds ends in a timeout.
     */
    private fun offerOf(pc: PeerConnection): String {
        val result = CompletableFuture<String>()
        pc.createOffer(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) { result.complete(sdp.description) }
            // The set callbacks stay empty because only createOffer is called.
            override fun onSetSuccess() {}
            override fun onCreateFailure(error: String) { result.completeExceptionally(IllegalStateException(error)) }
            override fun onSetFailure(error: String) {}
        }, MediaConstraints())
        return result.get(5, TimeUnit.SECONDS)
    }

    @Test
    fun sdpWrittenBackParsesToTheSameDescription() {
        val pc = PeerConnection(null)
        pc.addTransceiver(AudioTrack("mic"), RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY, listOf("s1")))
        pc.addTransceiver(VideoTrack("cam"), RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY, listOf("s1")))
        // The data channel adds a third m-section, which the destructuring below reads as data.
        pc.createDataChannel("chat", DataChannel.Init())
        val text = offerOf(pc)

        val parsed = SessionDescription2(text)
        val reparsed = SessionDescription2(parsed.toSdp())
        // Equality, hash and text are all compared, so a field that toSdp drops or that equals
        // ignores shows up here.
        assertEquals(parsed, reparsed)
        assertEquals(parsed.hashCode(), reparsed.hashCode())
        assertEquals(parsed.toSdp(), reparsed.toSdp())

        // Session level: origin, BUNDLE group and msid-semantic land in their own fields.
        assertEquals("IN", parsed.origin!!.netType)
        // The BUNDLE line is expected in cryptos, as a MediaGroup that lists all three mids, and
        // the WMS line is expected in group.
        assertEquals(MediaGroup("BUNDLE", "0 1 2"), parsed.cryptos.single())
        assertEquals(Group("WMS", "s1"), parsed.group)
        assertNull("mid is kept only per section", parsed.attributes.firstOrNull { it.value.startsWith("mid:") })

        val (audio, video, data) = parsed.mediaDescriptions
        assertEquals(Media(9, "audio", "UDP/TLS/RTP/SAVPF", "111"), audio.media)
        assertEquals("0", audio.mid)
        assertEquals("s1 mic", audio.msid)
        assertEquals("sendonly", audio.flagA)
        // single() means the audio section offers only one codec: payload 111, opus at 48000 Hz
        // with two channels.
        assertEquals(MediaConfig(111, "opus", 48000, "2"), audio.rtpMaps.single())
        assertEquals(Candidate(null, null, "urn:ietf:params:rtp-hdrext:ssrc-audio-level", null, 1), audio.candidates.first())
        // The entries of extmaps keep the order of their lines, cname before msid.
        assertEquals(listOf("cname", "msid"), audio.extmaps.map { it.attribute })
        // rtcp-fb with a subtype and without one go to the same list, in order.
        assertEquals(SdpRtcpfb("96", "nack", "pli"), video.rtcpFb.first { it.subtype != null && it.type == "nack" })
        assertEquals("FID", video.msids.single().semantics)
        // Index 1 of the video rtpMaps is the rtx map, with a clock of 90000 and no encoding
        // parameter.
        assertEquals(MediaConfig(97, "rtx", 90000, null), video.rtpMaps[1])
        assertEquals(SctpPort(5000), data.sctpPort)
        assertEquals(MaxMessageSize(262144), data.maxMessageSize)
    }

    @Test
    fun linesAreReadByTheirOwnFormAndBadInputIsRejected() {
        // The hand-written SDP has one audio section with one line for each parser form under
        // test, plus one attribute that no form knows.
        val text = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n" +
            "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n" +
            "a=rtcp-fb:* trr-int 100\r\n" +
            "a=candidate:1 1 udp 2122260223 10.0.0.1 50000 typ srflx raddr 0.0.0.0 rport 9 generation 0\r\n" +
            "a=simulcast: send 1;2\r\n" +
            "a=simulcast:send q;h\r\n" +
            "a=x-unknown:thing\r\n"
        val section = SessionDescription2(text).mediaDescriptions.single()
        // trr-int is tried before the general rtcp-fb form.
        assertEquals(SdpRtcpfbTrrint(100, "*"), section.rtcpFbTrrInt.single())
        assertTrue(section.rtcpFb.isEmpty())
        val candidate = section.iceCandidates.single()
        // The optional tail of the candidate after typ is read as raddr and rport, then
        // generation, with the numbers parsed as Long.
        assertEquals("0.0.0.0", candidate.raddr)
        assertEquals(9L, candidate.rport)
        assertEquals(0L, candidate.generation)
        // The two simulcast forms stay apart through a round trip.
        assertEquals(Simulcast("send q;h"), section.simulcast)
        assertEquals(" send 1;2", section.simulcastDesc)
        assertEquals(Attribute("x-unknown:thing"), section.attributes.single())
        // The round trip must hold for the hand-written text too, including the space after
        // "simulcast:" in the first simulcast line.
        assertEquals(SessionDescription2(text), SessionDescription2(SessionDescription2(text).toSdp()))

        // Blank lines alone, and a line without the type=value form, both throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SessionDescription2("\r\n\r\n") }
        assertThrows(IllegalArgumentException::class.java) { SessionDescription2("v=0\r\nx:y\r\n") }
    }
}
