package app.media3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The producer-close answer gets the header-extension ids the local offer uses for the same mid. */
class RealtimeSfuClientSdpTest {
    private fun sdp(vararg media: String) =
        (listOf("v=0", "o=- 1 2 IN IP4 127.0.0.1", "s=-", "t=0 0") + media).joinToString("\r\n", postfix = "\r\n")

    @Test
    fun answerTakesTheOffersExtensionIdsPerMid() {
        val offer = sdp("m=audio 9 UDP/TLS/RTP/SAVPF 111", "a=mid:0", "a=extmap:3 urn:x", "m=video 9 UDP/TLS/RTP/SAVPF 96", "a=mid:1", "a=extmap:4 urn:y")
        val answer = sdp("m=audio 9 UDP/TLS/RTP/SAVPF 111", "a=mid:0", "a=extmap:5 urn:x", "a=extmap:7 urn:y", "m=video 9 UDP/TLS/RTP/SAVPF 96", "a=mid:1", "a=extmap:9 urn:x")

        val rewritten = RealtimeSfuClient.parseSdp(offer, answer)
        val sections = rewritten.split("m=")
        // mid 0: x takes the offer's 3, y (not in the offer's mid 0) keeps 7.
        assertTrue(sections[1], sections[1].contains("a=extmap:3 urn:x") && sections[1].contains("a=extmap:7 urn:y"))
        assertFalse(sections[1].contains("a=extmap:5 "))
        // mid 1: the offer has no x there, so the answer's 9 stays.
        assertTrue(sections[2], sections[2].contains("a=extmap:9 urn:x"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aLineWithoutTypeAndEqualsRejectsTheOffer() {
        RealtimeSfuClient.parseSdp(sdp("m=audio 9 UDP/TLS/RTP/SAVPF 111", "garbage"), sdp())
    }

    @Test
    fun sdpTypesAreReadIgnoringCase() {
        assertEquals(com.shepeliev.webrtckmp.SessionDescriptionType.Answer, RealtimeSfuClient.parseSdpType("ANSWER"))
        assertEquals(null, RealtimeSfuClient.parseSdpType("final"))
    }
}
