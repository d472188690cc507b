package network

import app.network.models.PresignedUrlResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json

/**
 * The chat's HTTP client, made by the meeting controller with the meeting API's base URL; the
 * chat repository makes its calls against [apiBaseUrl].
 */
class ChatApiClient(val apiBaseUrl: String) {
    private val httpClient by lazy {
        HttpClient {
            install(ContentNegotiation) { json(NetworkJson.json) }
        }
    }

    /**
     * Asks for the pair of locations an attachment of [roomUUID] is uploaded to (PUT) and read
     * from (GET). A reply that is not a 2xx gives null; network and decoding errors reach the
     * caller.
     */
    suspend fun requestPresignedUrls(fileName: String, roomUUID: String): PresignedUrlResponse? {
        val response = httpClient.request(HttpRequestBuilder().apply {
            url("$apiBaseUrl/v2/chat/presigned-url")
            parameter("fileName", fileName)
            parameter("roomUUID", roomUUID)
            method = HttpMethod.Get
        })
        return if (response.status.isSuccess()) response.body<PresignedUrlResponse>() else null
    }
}
