/*
 * Checks that AuthTokenDecoder turns a token issued by a running MeetingServer into the meeting
 * id, the second createMeeting argument and the peer id the server recorded, and that strings
 * without the expected parts or claims come back as DecodeFailure instead of throwing.
 */
package auth

import meetingserver.MeetingServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.DecodeFailure
import util.DecodeSuccess

@RunWith(RobolectricTestRunner::class)
class AuthTokenDecoderTest {
    @Test
    fun theStandInsTokenNamesItsMeetingAndPeerAndMalformedTokensFail() {
        val server = MeetingServer.start()
        try {
            val meeting = server.createMeeting("Standup", "org-7")
            val token = server.addParticipant(meeting.id, "Ann")
            val payload = (AuthTokenDecoder.decode(token) as DecodeSuccess).payload
            // The decoded payload must equal one built from the meeting id, "org-7" and the id of
            // the peer that peerOf maps this token to.
            assertEquals(AuthTokenPayload(meeting.id, "org-7", server.peerOf(token)!!.id), payload)
        } finally {
            // Runs even when decoding or the assertion fails, so a failed check does not leave the
            // server running.
            server.stop()
        }
        // These inputs need no server: one has no dot-separated parts, the next has a middle part
        // that cannot be decoded, the last a middle part that decodes but holds no claims.
        assertTrue(AuthTokenDecoder.decode("not-a-token") is DecodeFailure)
        assertTrue(AuthTokenDecoder.decode("a.%%%.c") is DecodeFailure)
        assertTrue(AuthTokenDecoder.decode("a.e30.c") is DecodeFailure) // "{}": no claims
    }
}
