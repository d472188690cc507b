/*
 * Each identify call sends one JSON POST and replaces the whole flag map with the decoded answer,
 * so the map holds only the latest response and is empty before the first call. A failing request
 * or decode propagates out of identify and leaves the previous flags in place.
 */
package featureflags

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import network.NetworkSettings

/**
 * Feature flags of one peer: [identify] posts the peer's id and properties to the flag service
 * (NetworkSettings.featureFlagsUrl) and keeps the flags it answers with, by name.
 */
class FeatureFlagClient(private val httpClient: HttpClient) {
    @Serializable
    data class Flag(val value: String? = null) {
        // media3 (RealtimeSfuClient): a flag is on when its value is "true".
        val enabled: Boolean get() = value == "true"
    }

    @Serializable
    private data class Flags(val flags: Map<String, Flag> = emptyMap())

    @Volatile
    var flags: Map<String, Flag> = emptyMap()
        private set

    suspend fun identify(distinctId: String, properties: Map<String, Any?>) {
        val body = buildJsonObject {
            put("distinctId", distinctId)
            // Properties go as a nested object with each value passed through toJson, so "seats"
            // to 3 keeps 3 a JSON number.
            put("properties", buildJsonObject { properties.forEach { (key, value) -> put(key, toJson(value)) } })
        }
        val response = httpClient.post(NetworkSettings.featureFlagsUrl) {
            contentType(ContentType.Application.Json)
            setBody(body.toString())
        }
        // Assigned only after a full decode; keys other than flags are ignored, and a missing
        // flags field yields an empty map.
        flags = json.decodeFromString(Flags.serializer(), response.bodyAsText()).flags
    }

    /**
     * Any other type, such as a list, is sent as its toString text.
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
