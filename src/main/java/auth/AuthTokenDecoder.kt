package auth

import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import util.DecodeFailure
import util.DecodeResult
import util.DecodeSuccess

/** What an auth token names: the meeting, the organization and the participant (peer). */
data class AuthTokenPayload(val meetingId: String, val organizationId: String, val peerId: String)

/**
 * Reads the payload (second of three dot-separated base64url parts, a JSON object with meetingId,
 * orgId and participantId) of an auth token. The signature is the server's to check.
 */
object AuthTokenDecoder {
    fun decode(token: String): DecodeResult<AuthTokenPayload> {
        val parts = token.split('.')
        if (parts.size != 3) return DecodeFailure("expected 3 parts, got ${parts.size}")
        return try {
            val claims = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))).jsonObject
            fun claim(name: String) = claims[name]?.jsonPrimitive?.contentOrNull ?: throw IllegalArgumentException("no $name")
            DecodeSuccess(AuthTokenPayload(claim("meetingId"), claim("orgId"), claim("participantId")))
        } catch (e: Exception) {
            DecodeFailure(e.message ?: e.toString())
        }
    }
}
