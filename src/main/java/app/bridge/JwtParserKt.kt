/*
 * Reads meetingId, orgId and participantId from the middle segment of a JWT. It returns a Message
 * describing the first failure, or a WrappedSource holding TokenClaims.
 */
package app.bridge

import app.result.JwtResult
import app.result.Message
import app.result.TokenClaims
import app.result.WrappedSource
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@OptIn(ExperimentalEncodingApi::class)
internal fun parseJwt(authToken: String): JwtResult {
    val parts = authToken.split(".")

    // "a.b.c" passes this check, while "a.b", or four or more segments, does not.
    if (parts.size != 3) {
        return Message("Invalid JWT token. Should have 3 parts")
    }

    val payload: JsonObject

    try {
        // The payload is base64url, and trailing padding may be present or absent.
        val formattedPayload = Base64.UrlSafe
            .withPadding(Base64.PaddingOption.ABSENT_OPTIONAL)
            .decode(parts[1])
            .decodeToString()
        // .jsonObject throws when the payload is valid JSON but not an object, and the catch below
        // turns that into a Message.
        payload = Json.parseToJsonElement(formattedPayload).jsonObject
    } catch (e: Exception) {
        return Message("Invalid JWT token. ${e.message}")
    }

    // A missing claim, a JSON null or a non-primitive fails here, while a number passes as its
    // text. A value that is empty after trimming is still accepted.
    val meetingId = (payload["meetingId"] as? JsonPrimitive)?.contentOrNull?.trim()
        ?: return Message("Invalid meetingId in JWT token")

    val orgId = (payload["orgId"] as? JsonPrimitive)?.contentOrNull?.trim()
        ?: return Message("Invalid orgId in JWT token")

    val participantId = (payload["participantId"] as? JsonPrimitive)?.contentOrNull?.trim()
        ?: return Message("Invalid participantId in JWT token")

    return WrappedSource(
        TokenClaims(
            meetingId, orgId, participantId
        )
    )
}
