/*
 * Tests parseJwt, which returns a WrappedSource holding the claims on success and a Message naming
 * the problem otherwise.
 */
package app.bridge

import app.result.Message
import app.result.WrappedSource
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class JwtParserTest {

    /**
     * The header and signature are just the letters h and s. Only the middle part carries claims,
     * Base64url-encoded without padding, as the parser must accept.
     */
    private fun token(payload: String): String =
        "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".s"

    private fun message(token: String): String {
        val result = parseJwt(token)
        assertTrue(result is Message)
        return (result as Message).message
    }

    @Test
    fun claimsAreReadTrimmedFromTheUnpaddedPayload() {
        // Claim values come back trimmed, non-ASCII text survives, and the unknown x claim is
        // ignored.
        val result = parseJwt(token("""{"meetingId":" m-1 ","orgId":"org","participantId":"p\u00e9 ","x":1}"""))
        assertTrue(result is WrappedSource)
        val claims = (result as WrappedSource).source
        assertEquals("m-1", claims.meetingId)
        assertEquals("org", claims.orgId)
        assertEquals("pé", claims.participantId)
    }

    @Test
    fun malformedTokensAreMessages() {
        assertEquals("Invalid JWT token. Should have 3 parts", message("a.b"))
        // Faults in the payload itself, bad Base64 and JSON that is an array rather than an
        // object, share the "Invalid JWT token. " prefix.
        assertTrue(message("h.!!!.s").startsWith("Invalid JWT token. "))
        assertTrue(message(token("[1,2]")).startsWith("Invalid JWT token. "))
        // Claims are checked in order, so only the first missing one is named.
        assertEquals("Invalid meetingId in JWT token", message(token("""{"participantId":"p"}""")))
        assertEquals("Invalid orgId in JWT token", message(token("""{"meetingId":"m"}""")))
        assertEquals("Invalid participantId in JWT token", message(token("""{"meetingId":"m","orgId":"o"}""")))
    }
}
